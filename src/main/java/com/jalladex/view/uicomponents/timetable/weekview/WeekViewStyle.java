/*
 * Holds the week view's sizes and colors. The constructor reads each dimension and color once from
 * Resources into final fields, and the getters return them either unchanged or truncated to int.
 * Dimensions come back from getDimension already converted to device pixels. A few values are
 * fixed in code rather than read from resources: the working-hour bounds, the 24 hours per day and
 * the 250 ms animation duration. The primary color is not cached; it is looked up from the theme
 * of the Context passed in on each call.
 */
package com.jalladex.view.uicomponents.timetable.weekview;

import android.content.Context;
import android.content.res.Resources;

import app.format.UiUtils;
import app.resources2.DimenIds;
import app.resources2.ColorIds;
import app.resources2.DimenIds;
import app.theme.ThemeColors;

class WeekViewStyle {	
	private final float dayColumnWidth;
	private final float hourHeight;
	private final float hourColumnWidth;
	private final float hourLabelTextSize;
	private final float dayNumberTextSize;
	private final float dayNameTextSize;
	private final float dayHeaderHeight;
	private final float topOffset;
	private final float cornerRadius;
	private final int hourLineColor;
	private final int gridColor;
	private final float hourTextSize;
	private final float hourLineWidth;
	private final int dayHeaderColor;
	private final int dayHeaderTextColor;
	private final int touchHighlightColor;
	private final int pressedHeaderColor;
	private final int offHoursColor;
	private final int workingHoursColor;
	private final float columnLineWidth;
	private final int hourLabelColor;
	private final float dayNameGap;
	
	/**
	 * Each field is filled from the resource id on its own line, and the ids do not follow the
	 * field names (hourHeight reads the header-height dimension, for example), so go by the id
	 * when tracing where a value comes from. Because the fields are final, a changed configuration
	 * needs a new instance to take effect.
	 */
	public WeekViewStyle(Resources resources) {
		dayColumnWidth = resources.getDimension(DimenIds.week_view_time_column_width);
		hourHeight = resources.getDimension(DimenIds.week_view_header_height);
		hourColumnWidth = resources.getDimension(DimenIds.week_view_all_day_height);
		hourLabelTextSize = resources.getDimension(DimenIds.week_view_divider_width);
		dayNumberTextSize = resources.getDimension(DimenIds.week_view_event_corner_radius);
		dayNameTextSize = resources.getDimension(DimenIds.week_view_event_text_size);
		dayHeaderHeight = resources.getDimension(DimenIds.week_view_hour_spacing);
		topOffset = resources.getDimension(DimenIds.week_view_now_indicator_width);
		cornerRadius = resources.getDimension(DimenIds.week_view_event_margin);
		hourLineColor = UiUtils.getColor(resources, ColorIds.week_view_header);;
		gridColor = UiUtils.getColor(resources, ColorIds.week_view_grid);
		hourTextSize = resources.getDimension(DimenIds.week_view_hour_text_size);;
		hourLineWidth = resources.getDimension(DimenIds.week_view_column_width);;
		dayHeaderColor = UiUtils.getColor(resources, ColorIds.week_view_today);;
		dayHeaderTextColor = UiUtils.getColor(resources, ColorIds.week_view_event);
		touchHighlightColor = UiUtils.getColor(resources, ColorIds.week_view_now_line);;
		pressedHeaderColor = UiUtils.getColor(resources, ColorIds.week_view_background);
		offHoursColor = UiUtils.getColor(resources, ColorIds.week_view_weekend);
		workingHoursColor = UiUtils.getColor(resources, ColorIds.week_view_text);
		columnLineWidth = resources.getDimension(DimenIds.week_view_minute_label_spacing);
		hourLabelColor = UiUtils.getColor(resources, ColorIds.week_view_selected);
		dayNameGap = resources.getDimension(DimenIds.week_view_event_text_padding);
	}
	
	public float getCornerRadius() {
		return cornerRadius;
	}
	
	public int getDayHeaderColor() {
		return dayHeaderColor;
	}
	
	public float getDayNameTextSize() {
		return dayNameTextSize;
	}
	
	public float getDayNumberTextSize() {
		return dayNumberTextSize;
	}
	
	public float getDayNameGap() {
		return dayNameGap;
	}
	
	public int getPressedHeaderColor() {
		return pressedHeaderColor;
	}
	
	public int getDayHeaderTextColor() {
		return dayHeaderTextColor;
	}
	
	/**
	 * The theme is read again on every call, so the result follows whichever themed Context the
	 * caller passes.
	 */
	public int getPrimaryColor(Context context) {
		return ThemeColors.getPrimaryColor(context);
	}
	
	public float getDayHeaderHeight() {
		return dayHeaderHeight;
	}
	
	public float getColumnLineWidth() {
		return columnLineWidth;
	}
	
	/**
	 * The cast drops the fraction, so a 120.9 px width is reported as 120.
	 */
	public int getDayColumnWidth() {
		return (int) dayColumnWidth;
	}
	
	/**
	 * Constant bound that is not read from resources, so every device gets the same 7.0 to 19.0
	 * working hours.
	 */
	public double getWorkingHoursStart() {
		return 7.0d;
	}
	
	/**
	 * Together with the start bound this gives a 12-hour working span, 19.0 minus 7.0.
	 */
	public double getWorkingHoursEnd() {
		return 19.0d;
	}
	
	public int getOffHoursColor() {
		return offHoursColor;
	}
	
	public int getGridColor() {
		return gridColor;
	}
	
	public float getHourTextSize() {
		return hourTextSize;
	}
	
	public int getWorkingHoursColor() {
		return workingHoursColor;
	}
	
	/**
	 * Truncated like the day column width: 55.6 px gives 55.
	 */
	public int getHourHeight() {
		return (int) hourHeight;
	}
	
	public float getHourLabelTextSize() {
		return hourLabelTextSize;
	}
	
	public float getHourColumnWidth() {
		return hourColumnWidth;
	}
	
	public int getHourLineColor() {
		return hourLineColor;
	}
	
	public float getHourLineWidth() {
		return hourLineWidth;
	}
	
	/**
	 * Half-hour lines are drawn at half the stroke of the hour lines.
	 */
	public float getHalfHourLineWidth() {
		// Float division, so an odd stroke keeps its fraction: 3 px gives 1.5 px.
		return hourLineWidth / 2;
	}
	
	public int getHourLabelColor() {
		return hourLabelColor;
	}
	
	public int getHoursPerDay() {
		return 24;
	}
	
	/**
	 * Fixed at a quarter of a second for every device.
	 */
	public long getAnimationDurationMillis() {
		return 250L;
	}
	
	public float getTopOffset() {
		return topOffset;
	}
	
	public int getTouchHighlightColor() {
		return touchHighlightColor;
	}
}
