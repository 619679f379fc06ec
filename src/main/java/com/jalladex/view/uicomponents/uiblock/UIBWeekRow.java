/*
 * Renders one calendar week as a row of seven day buttons, each with its own overlay view, plus a
 * week-wide overlay and a month label. After the layout is inflated, initView looks up the views.
 * applyParams then reads a Params builder and calls setDayView once per weekday. setDayView
 * computes that day's date as an offset from the week's start date and sets its number, color,
 * selection, event count and optional month-parity background. It also routes the day's click to
 * the caller's OnDayClickListener, and applyParams toggles the month overlay and label last.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.CalendarDayButton;

import app.analytics.AnalyticsAction;
import app.content.MainActivityController;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.resources2.ColorIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.schedule4.CalendarDate;
import app.schedule4.CalendarDateHolder;

import app.theme.ThemeColors;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * applyParams dereferences the view fields below, so they must already have been set by initView.
 */
public class UIBWeekRow extends AbstractUIB<UIBWeekRow.Params> {
	
	private TextView monthTextView;
	
	private CalendarDayButton sundayButton;
	private CalendarDayButton mondayButton;
	private CalendarDayButton tuesdayButton;
	private CalendarDayButton wednesdayButton;
	private CalendarDayButton thursdayButton;
	private CalendarDayButton fridayButton;
	private CalendarDayButton saturdayButton;
	
	/**
	 * Faded in when month overlay mode is on and faded out otherwise, while the per-day overlays
	 * below carry the alternating month colors.
	 */
	private View weekOverlayView;
	
	private View sundayOverlayView;
	private View mondayOverlayView;
	private View tuesdayOverlayView;
	private View wednesdayOverlayView;
	private View thursdayOverlayView;
	private View fridayOverlayView;
	private View saturdayOverlayView;
	
	public UIBWeekRow(@NonNull Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return LayoutIds.uib_week_row;
	}
	
	@Override
	protected void initView(View v) {
		sundayButton = v.findViewById(ResourceIds.week_row_sunday_button);
		mondayButton = v.findViewById(ResourceIds.week_row_monday_button);
		tuesdayButton = v.findViewById(ResourceIds.week_row_tuesday_button);
		wednesdayButton = v.findViewById(ResourceIds.week_row_wednesday_button);
		thursdayButton = v.findViewById(ResourceIds.week_row_thursday_button);
		fridayButton = v.findViewById(ResourceIds.week_row_friday_button);
		saturdayButton = v.findViewById(ResourceIds.week_row_saturday_button);
		
		weekOverlayView = v.findViewById(ResourceIds.week_row_week_overlay);
		
		sundayOverlayView = v.findViewById(ResourceIds.week_row_sunday_overlay);
		mondayOverlayView = v.findViewById(ResourceIds.week_row_monday_overlay);
		tuesdayOverlayView = v.findViewById(ResourceIds.week_row_tuesday_overlay);
		wednesdayOverlayView = v.findViewById(ResourceIds.week_row_wednesday_overlay);
		thursdayOverlayView = v.findViewById(ResourceIds.week_row_thursday_overlay);
		fridayOverlayView = v.findViewById(ResourceIds.week_row_friday_overlay);
		saturdayOverlayView = v.findViewById(ResourceIds.week_row_saturday_overlay);
		
		monthTextView = v.findViewById(ResourceIds.week_row_month_text);
	}
	
	/**
	 * Picks a text color by priority: today wins over selection, and selection wins over month.
	 * Any other day is colored by whether its month and year match the selected day's. For
	 * example, a trailing day from next month shown in this row gets the other-month color.
	 */
	private static int getDayColor(Activity activity, GregorianCalendar day, CalendarDate currentlySelectedDay, boolean isSelected, boolean isCurrentDay) {
		if (isCurrentDay) {
			return ThemeColors.getHighlightColor(activity);
		}
		
		if (isSelected) {
			return UiUtils.getColor(activity, ColorIds.calendar_selected_day_text);
		}
		
		if (currentlySelectedDay.getDayCalendar().get(Calendar.MONTH) == day.get(Calendar.MONTH) && currentlySelectedDay.getDayCalendar().get(Calendar.YEAR) == day.get(Calendar.YEAR)) {
			return UiUtils.getColor(activity, ColorIds.calendar_current_month_day_text);
		} else {
			return UiUtils.getColor(activity, ColorIds.calendar_other_month_day_text);
		}
	}
	
	/**
	 * Builds the date dayOfWeek days after the week's start date and relies on GregorianCalendar's
	 * lenient rollover. For example, a week starting on day 29 of a 31-day month gives 29 + 6 = 35
	 * for index 6, which becomes day 4 of the next month.
	 */
	private static GregorianCalendar getDayOfWeek(@NonNull CalendarDateHolder week, int dayOfWeek) {
		return new GregorianCalendar(week.date.year, week.date.month, week.date.day + dayOfWeek);
	}
	
	/**
	 * dayOfWeek is a Calendar weekday constant (SUNDAY = 1 to SATURDAY = 7), converted to a
	 * 0-based offset before the date is built.
	 */
	private static void setDayView(@NonNull MainActivityController controller, @NonNull CalendarDateHolder week, @NonNull CalendarDayButton button, @NonNull View view, int dayOfWeek,
			CalendarDate currentlySelectedDay, boolean displayMonthOverlay, OnDayClickListener dayClickListener) {
		GregorianCalendar day = getDayOfWeek(week, getDayOfWeekIndex(dayOfWeek));
		button.setText(Integer.valueOf(day.get(Calendar.DAY_OF_MONTH)).toString());
		
		// Selection is decided by GregorianCalendar.equals against the selected day's calendar,
		// not by comparing only the day fields.
		boolean isSelected = currentlySelectedDay.getDayCalendar().equals(day);
		CalendarDate date = new CalendarDate(day);
		// Today comes from the sync service's clock scheduler and is compared as a CalendarDate,
		// so only the date matters here.
		boolean isCurrentDay = controller.getSyncService().getClockScheduler().getToday().equals(date);
		button.setTextColor(getDayColor(controller.getActivity(), day, currentlySelectedDay, isSelected, isCurrentDay));
		button.setSelectedState(isSelected);
		
		// The badge shows how many event items the schedule index holds for this exact date.
		button.setEventCount(controller.getSyncService().getClockScheduler().getScheduleIndex().getEventItems(date).size());
		
		// Calendar.MONTH is 0-based, so January (0) gets the even color and February (1) the odd
		// one, making adjacent months alternate. When the overlay is off the background is left
		// untouched.
		if (displayMonthOverlay) {
			if (day.get(Calendar.MONTH) % 2 == 1) {
				view.setBackgroundColor(UiUtils.getColor(controller.getActivity(), ColorIds.calendar_odd_month_background));
			} else {
				view.setBackgroundColor(UiUtils.getColor(controller.getActivity(), ColorIds.calendar_even_month_background));
			}
		}
		
		// The captured day is handed to the listener, which may be null, and then the supplied
		// callback runs in either case.
		button.setOnClickListener(new ClickListener(AnalyticsAction.SCHEDULE_MONTHS_VIEW_DAY_CLICK) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
				if (dayClickListener != null) {
					dayClickListener.dayClicked(day);
				}
				actionCallback.execute();
			}
		});
	}
	
	/**
	 * If there is no controller, or the week or selected day is missing, the method returns before
	 * touching any view, so the row keeps whatever it showed before.
	 */
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		MainActivityController controller = MainActivityController.getController(context);
		
		if (controller == null) {
			return;
		}
		
		if (params.week == null || params.currentlySelectedDay == null) {
			return;
		}
		
		OnDayClickListener listener = params.onDayClickListener;
		CalendarDate currentlySelectedDay = params.currentlySelectedDay;
		boolean displayMonthOverlay = params.displayMonthOverlay;
		
		// The seven calls are independent and can run in any order, since each one writes only its
		// own button and overlay.
		setDayView(controller, params.week, sundayButton, sundayOverlayView, 1, currentlySelectedDay, displayMonthOverlay, listener);
		setDayView(controller, params.week, mondayButton, mondayOverlayView, 2, currentlySelectedDay, displayMonthOverlay, listener);
		setDayView(controller, params.week, tuesdayButton, tuesdayOverlayView, 3, currentlySelectedDay, displayMonthOverlay, listener);
		setDayView(controller, params.week, wednesdayButton, wednesdayOverlayView, 4, currentlySelectedDay, displayMonthOverlay, listener);
		setDayView(controller, params.week, thursdayButton, thursdayOverlayView, 5, currentlySelectedDay, displayMonthOverlay, listener);
		setDayView(controller, params.week, fridayButton, fridayOverlayView, 6, currentlySelectedDay, displayMonthOverlay, listener);
		setDayView(controller, params.week, saturdayButton, saturdayOverlayView, 7, currentlySelectedDay, displayMonthOverlay, listener);
		
		// Offset 0 is the week's first date, which this row treats as Sunday.
		GregorianCalendar sunday = getDayOfWeek(params.week, 0);
		
		// The label uses the first date's month. For example, a row starting on the 29th shows no
		// label even though it contains days 1 to 4 of the next month, and the next row, starting
		// on the 5th, shows that next month.
		if (displayMonthOverlay) {
			UiUtils.setVisibilityFaded(weekOverlayView, View.VISIBLE);
			// show the month label only on the first week of a month
			if (sunday.get(Calendar.DAY_OF_MONTH) <= 7) {
				monthTextView.setVisibility(View.VISIBLE);
				monthTextView.setText(CommonUtils.formatMonthYear(sunday));
			} else {
				monthTextView.setVisibility(View.GONE);
			}
		} else {
			UiUtils.setVisibilityFaded(weekOverlayView, View.GONE);
		}
	}
	
	/**
	 * Maps Calendar weekday constants to 0-based offsets from the week's first date, so SUNDAY (1)
	 * becomes 0 and SATURDAY (7) becomes 6.
	 */
	private static int getDayOfWeekIndex(int dayOfWeek) {
		switch (dayOfWeek) {
			case Calendar.SUNDAY:
				return 0;
			case Calendar.MONDAY:
				return 1;
			case Calendar.TUESDAY:
				return 2;
			case Calendar.WEDNESDAY:
				return 3;
			case Calendar.THURSDAY:
				return 4;
			case Calendar.FRIDAY:
				return 5;
			case Calendar.SATURDAY:
				return 6;
			default:
				return 0; //this shouldn't happen
		}
	}
	
	/**
	 * Fluent builder for applyParams, where each setter returns this for chaining. week and
	 * currentlySelectedDay start null, and leaving either unset makes applyParams do nothing. The
	 * overlay mode defaults to off.
	 */
	public static class Params extends AbstractUIBParams<UIBWeekRow> {
		
		@Nullable private CalendarDateHolder week;
		@Nullable private CalendarDate currentlySelectedDay;
		private boolean displayMonthOverlay = false;
		
		@Nullable private OnDayClickListener onDayClickListener;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setWeek(@Nullable CalendarDateHolder week) {
			this.week = week;
			return this;
		}
		
		public Params setCurrentlySelectedDay(@Nullable CalendarDate currentlySelectedDay) {
			this.currentlySelectedDay = currentlySelectedDay;
			return this;
		}
		
		public Params setDisplayMonthOverlay(boolean displayMonthOverlay) {
			this.displayMonthOverlay = displayMonthOverlay;
			return this;
		}
		
		public Params setOnDayClickListener(@Nullable OnDayClickListener onDayClickListener) {
			this.onDayClickListener = onDayClickListener;
			return this;
		}
		
	}
	
	/**
	 * Receives the GregorianCalendar built for the tapped button, which is the same date object
	 * that set the button's text.
	 */
	public interface OnDayClickListener {
		public void dayClicked(GregorianCalendar date);
	}
	
}
