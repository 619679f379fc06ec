package com.jalladex.view.uicomponents.timetable.weekview;

import android.content.Context;
import android.content.res.Resources;

import app.format.UiUtils;
import app.resources2.DimenIds;
import app.resources2.ColorIds;
import app.resources2.DimenIds;
import app.theme.ThemeColors;

/**
 * Reads every week view dimension and color once, when the object is built. The values never
 * change afterwards, so a configuration change needs a new instance.
 */
class WeekViewStyle {	
	private final float timeColumnWidth;
	private final float headerHeight;
	private final float allDayHeight;
	private final float dividerWidth;
	private final float eventCornerRadius;
	private final float eventTextSize;
	private final float hourSpacing;
	private final float nowIndicatorWidth;
	private final float eventMargin;
	private final int headerColor;
	private final int gridColor;
	private final float hourTextSize;
	private final float columnWidth;
	private final int todayColor;
	private final int eventColor;
	private final int nowLineColor;
	private final int backgroundColor;
	private final int weekendColor;
	private final int textColor;
	private final float minuteLabelSpacing;
	private final int selectedColor;
	private final float eventTextPadding;
	
	/**
	 * Resources.getDimension returns pixels already scaled for the screen density, so every float
	 * dimension kept here is in px.
	 */
	public WeekViewStyle(Resources resources) {
		timeColumnWidth = resources.getDimension(DimenIds.week_view_time_column_width);
		headerHeight = resources.getDimension(DimenIds.week_view_header_height);
		allDayHeight = resources.getDimension(DimenIds.week_view_all_day_height);
		dividerWidth = resources.getDimension(DimenIds.week_view_divider_width);
		eventCornerRadius = resources.getDimension(DimenIds.week_view_event_corner_radius);
		eventTextSize = resources.getDimension(DimenIds.week_view_event_text_size);
		hourSpacing = resources.getDimension(DimenIds.week_view_hour_spacing);
		nowIndicatorWidth = resources.getDimension(DimenIds.week_view_now_indicator_width);
		eventMargin = resources.getDimension(DimenIds.week_view_event_margin);
		headerColor = UiUtils.getColor(resources, ColorIds.week_view_header);;
		gridColor = UiUtils.getColor(resources, ColorIds.week_view_grid);
		hourTextSize = resources.getDimension(DimenIds.week_view_hour_text_size);;
		columnWidth = resources.getDimension(DimenIds.week_view_column_width);;
		todayColor = UiUtils.getColor(resources, ColorIds.week_view_today);;
		eventColor = UiUtils.getColor(resources, ColorIds.week_view_event);
		nowLineColor = UiUtils.getColor(resources, ColorIds.week_view_now_line);;
		backgroundColor = UiUtils.getColor(resources, ColorIds.week_view_background);
		weekendColor = UiUtils.getColor(resources, ColorIds.week_view_weekend);
		textColor = UiUtils.getColor(resources, ColorIds.week_view_text);
		minuteLabelSpacing = resources.getDimension(DimenIds.week_view_minute_label_spacing);
		selectedColor = UiUtils.getColor(resources, ColorIds.week_view_selected);
		eventTextPadding = resources.getDimension(DimenIds.week_view_event_text_padding);
	}
	
	public float getEventMargin() {
		return eventMargin;
	}
	
	public int getTodayColor() {
		return todayColor;
	}
	
	public float getEventTextSize() {
		return eventTextSize;
	}
	
	public float getEventCornerRadius() {
		return eventCornerRadius;
	}
	
	public float getEventTextPadding() {
		return eventTextPadding;
	}
	
	public int getBackgroundColor() {
		return backgroundColor;
	}
	
	public int getEventColor() {
		return eventColor;
	}
	
	public int getScreenWidthPx(Context context) {
		return ThemeColors.getPrimaryColor(context);
	}
	
	public float getHourSpacing() {
		return hourSpacing;
	}
	
	public float getMinuteLabelSpacing() {
		return minuteLabelSpacing;
	}
	
	/**
	 * The cast truncates toward zero rather than rounding: 47.9 px becomes 47.
	 */
	public int getTimeColumnWidth() {
		return (int) timeColumnWidth;
	}
	
	/**
	 * Constant bound that is not read from resources, so every device gets the same 7.0 to 19.0
	 * zoom range.
	 */
	public double getMinZoom() {
		return 7.0d;
	}
	
	public double getMaxZoom() {
		return 19.0d;
	}
	
	public int getWeekendColor() {
		return weekendColor;
	}
	
	public int getGridColor() {
		return gridColor;
	}
	
	public float getHourTextSize() {
		return hourTextSize;
	}
	
	public int getTextColor() {
		return textColor;
	}
	
	/**
	 * Truncated like the time column width: 55.6 px gives 55.
	 */
	public int getHeaderHeight() {
		return (int) headerHeight;
	}
	
	public float getDividerWidth() {
		return dividerWidth;
	}
	
	public float getAllDayHeight() {
		return allDayHeight;
	}
	
	public int getHeaderColor() {
		return headerColor;
	}
	
	public float getColumnWidth() {
		return columnWidth;
	}
	
	/**
	 * Half-hour lines are drawn at half the stroke of the hour lines.
	 */
	public float getHalfHourLineWidth() {
		return columnWidth / 2;
	}
	
	public int getSelectedColor() {
		return selectedColor;
	}
	
	/**
	 * Fixed at 24 whatever the resources hold.
	 */
	public int getHoursPerDay() {
		return 24;
	}
	
	/**
	 * Constant 250 ms that resources do not override.
	 */
	public long getAnimationDurationMillis() {
		return 250L;
	}
	
	public float getNowIndicatorWidth() {
		return nowIndicatorWidth;
	}
	
	public int getNowLineColor() {
		return nowLineColor;
	}
}
