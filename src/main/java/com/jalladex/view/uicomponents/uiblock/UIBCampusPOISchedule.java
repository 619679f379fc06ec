package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOISchedule;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOIScheduleItem;
import com.jalladex.utils.RETimeFormatter;

import app.analytics.AnalyticsAction;
import app.resources2.ColorIds;
import app.format.ImageUtils;
import app.content.MainActivityController;
import app.resources2.ColorIds;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;
import app.theme.ThemeColors;
import tuple.Pair;
import app.json.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Hours block for one campus POI: a "Hours" header that toggles, a row for today's status, and one
 * row per weekday with its slots that stays hidden until expanded.
 */
public class UIBCampusPOISchedule extends AbstractUIB<UIBCampusPOISchedule.Params> {
	
	private UIBlocksContainer internalUIBlock;
	/**
	 * Kept on the instance, so the expanded or collapsed state survives later applyParams calls on
	 * the same block.
	 */
	private boolean isExpanded = false;

	UIBCampusPOISchedule(@NonNull Context context) {
		super(context);
	}

	@Override protected int getLayoutResId() {
		return LayoutIds.uib_campus_poi_schedule;
	}

	@Override protected void initView(View rootView) {

		internalUIBlock = (UIBlocksContainer) rootView;
	}
	
	@Override protected void applyParams(@NonNull Params params) {
		
		// Rows are rebuilt from scratch on every apply; without this, re-applying params would add
		// a second copy of every row.
		internalUIBlock.clearContent();
		
		final MainActivityController mainActivityController = MainActivityController.getController(context);
		final List<CampusPOISchedule> schedule = params.campusPOI.schedule;
		
		// Don't do anything if mainActivityController or hours are not available.
		if (mainActivityController != null && !schedule.isEmpty()) {
			
			final MainActivity mainActivity = mainActivityController.getActivity();
			// The weekday comes from the sync model's clock, while the time of day comes from a
			// fresh GregorianCalendar in getCurrentTimeOfDaySeconds, so the two readings use
			// different clocks.
			final int todayWeekDayType = mainActivityController.getSyncService().getClockScheduler().getCurrentDate().get(Calendar.DAY_OF_WEEK); // Note: Calendar.DAY_OF_WEEK Sunday = 1, Monday = 2, etc.
	
			// The header text follows the current state: "hide" when expanded, "show" when
			// collapsed.
			UIBMultiColumnText.Params hoursHeaderParams = createDetailHoursHeaderView(mainActivity, isExpanded ? ResourceIds2.poi_hours_hide_week : ResourceIds2.poi_hours_show_week);
			final UIBMultiColumnText headerToggleRow = internalUIBlock.addUIBlockItem(mainActivity, hoursHeaderParams);
			final UIBMultiColumnText singleDayUIBlock = internalUIBlock.addUIBlockItem(mainActivity, createDetailSingleDayView(mainActivity, schedule, todayWeekDayType));
			// The today row and the week rows are always shown in opposite states.
			singleDayUIBlock.setVisible(!isExpanded);
			
			List<UIBMultiColumnText.Params> uibMultiColumnTextList = createDetailWeekView(mainActivity, schedule);
			final List<UIBMultiColumnText> scheduleUIBlocks = new ArrayList<>();
			for (UIBMultiColumnText.Params multiColumnTextParams : uibMultiColumnTextList) {
				UIBMultiColumnText uibMultiColumnText = internalUIBlock.addUIBlockItem(mainActivity, multiColumnTextParams);
				uibMultiColumnText.setVisible(isExpanded);
				scheduleUIBlocks.add(uibMultiColumnText);
			}
			
			
			internalUIBlock.addUIBlockItem(mainActivity, new UIBMultiColumnText.Params(mainActivity).setPaddingDip(0));
			internalUIBlock.addUIBlockItem(mainActivity, new UIBHorizontalSeparator.Params(mainActivity));
			
			// The listener captures the row and list locals of this apply, so it only ever toggles
			// the rows built in this call.
			headerToggleRow.setOnClickListener(new ClickListener(AnalyticsAction.UNDEFINED) {
				@Override
				public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
					
					isExpanded = !isExpanded;
					singleDayUIBlock.setVisible(!isExpanded);
					UIBMultiColumnText.Params hoursHeaderParams = createDetailHoursHeaderView(mainActivity, isExpanded ? ResourceIds2.poi_hours_hide_week : ResourceIds2.poi_hours_show_week);
					// The rebuilt params carry this same listener, so the header stays clickable
					// after its params are replaced.
					hoursHeaderParams.setOnClickAction(this);
					headerToggleRow.setParams(hoursHeaderParams);
					
					for (UIBMultiColumnText uibMultiColumnText : scheduleUIBlocks) {
						uibMultiColumnText.setVisible(isExpanded);
					}
					
					// The state has already been flipped, so EXPAND is reported when the week view
					// has just been opened.
					actionCallback.executeWith(isExpanded ? AnalyticsAction.LOCATIONS_HOURS_EXPAND : AnalyticsAction.LOCATIONS_HOURS_COLLAPSE);
				}
			});
		}
	}
	
	
	
	/*
	 * Creating Params
	 */

	
	@NonNull
	private static UIBMultiColumnText.Params createDetailHoursHeaderView(@NonNull Context context, @StringRes int showHideWeeklyHoursResId) {
		
		return new UIBMultiColumnText.Params(context)
				.setTextLeft(context.getString(ResourceIds2.poi_hours), null, 1, null, null)
				.setTextRight(context.getString(showHideWeeklyHoursResId), ThemeColors.getActionTextColor(context), null, null, null)
				.setPaddingDip(16, 12, 16, 12);
	}

	@NonNull
	private static UIBMultiColumnText.Params createDetailSingleDayView(	@NonNull Context context, 
																	@NonNull List<CampusPOISchedule> schedule, 
																	int today) {
		
		// Raw Pair holding (title, description) as Strings; either may be null.
		Pair statusTitleAndDescription = getStatusTitleAndDescriptionsForSingleDayView(context, schedule, today, getCurrentTimeOfDaySeconds());
		
		UIBMultiColumnText.Params todayHoursParams = new UIBMultiColumnText.Params(context)
				.setPaddingDip(16, 0)
				.setTextLeft((String) statusTitleAndDescription.getFirst())
				.setTextRight((String) statusTitleAndDescription.getSecond());
		
		return todayHoursParams;
	}

	@NonNull
	private static List<UIBMultiColumnText.Params> createDetailWeekView(@NonNull Context context, @NonNull List<CampusPOISchedule> schedule) {

		List<UIBMultiColumnText.Params> prepUIBMultiColumnTextList = new ArrayList<>(7);
		final Integer headerLeftWeight = 1;
		final int headerRightMarginDip = 14;

		// Use calendar from week start to end
		for (int dayCode = Calendar.SUNDAY; dayCode <= Calendar.SATURDAY; ++dayCode) {
			// Entries mapping to the same weekday are merged, and their items are listed in list
			// order, not sorted by time.
			List<CampusPOIScheduleItem> scheduleItems = getScheduleItems(schedule, dayCode);

			if (scheduleItems.isEmpty()) { // No items: just add the "Day x : Closed" line.
				
				prepUIBMultiColumnTextList.add(
						new UIBMultiColumnText.Params(context) // Day of week, Closed.
							.setTextLeft(RETimeFormatter.getDayFullName(context, RETimeFormatter.Timestamp.fromDayOfWeek(dayCode)), null, headerLeftWeight, null, headerRightMarginDip)
							.setTextRight(context.getString(ResourceIds2.poi_status_closed))
							.setPaddingDip(16, 7, 16, 3)); 
			}
			else { // Items: print the day of week and then one line with the name and hours of each item
				
				prepUIBMultiColumnTextList.add(
						new UIBMultiColumnText.Params(context) // Day of week.
						.setTextLeft(RETimeFormatter.getDayFullName(context, RETimeFormatter.Timestamp.fromDayOfWeek(dayCode)), null, headerLeftWeight, null, headerRightMarginDip)
						.setPaddingDip(16, 7, 16, 3)); 

				for (int i = 0 ; i < scheduleItems.size() ; ++i) {
					CampusPOIScheduleItem scheduleItem = scheduleItems.get(i);
					
					String strStartEndTime = formatStartEndTimes(context, scheduleItem);
					
					prepUIBMultiColumnTextList.add(
							new UIBMultiColumnText.Params(context)
							.setPaddingDip(16, 0)
							.setTextLeftWithSize(scheduleItem.name, headerRightMarginDip)
							.setTextRight(strStartEndTime));
				}
			}
		}

		return prepUIBMultiColumnTextList;
	}

	@NonNull
	public static UIBPOIListItem.Params createSummaryView(	@NonNull Context context, 
															@NonNull CampusPOICategory campusPOICategory, 
															@NonNull CampusPOI campusPOI, 
															int today, 
															@Nullable ClickListener onClick) {
		
		ImageUtils.ImageResource imageRes;
		
		// With no image URL, a tinted placeholder is used. If that drawable cannot be loaded, an
		// empty URL resource is used instead.
		String imageUrl = campusPOI.getImageUrl(campusPOICategory);
		if (imageUrl == null) {
			Drawable defaultDrawable = ContextCompat.getDrawable(context, DrawableIds.poi_placeholder);
			if (defaultDrawable == null) {
				imageRes = new ImageUtils.ImageResource("");
			}
			else {
				DrawableCompat.setTint(defaultDrawable, ContextCompat.getColor(context, ColorIds.placeholder_tint));
				imageRes = new ImageUtils.ImageResource(defaultDrawable);
			}
		}
		else {
			imageRes = new ImageUtils.ImageResource(imageUrl);
		}
		
		// Each call reads the clock again, so the colour and the text may be based on different
		// minutes if a minute boundary passes between them.
		Integer statusColor = getStatusColorResId(campusPOI.schedule, today, getCurrentTimeOfDaySeconds());
		Pair titleAndDescriptionPair = getStatusTitleAndDescriptionsForList(context, campusPOI.schedule, today, getCurrentTimeOfDaySeconds());
		
		UIBPOIListItem.Params preP = new UIBPOIListItem.Params(context)
				.setImage(imageRes)
				.setScheduleTitle((CharSequence) titleAndDescriptionPair.getFirst())
				.setScheduleDescription((CharSequence) titleAndDescriptionPair.getSecond())
				.setScheduleStatusTextResId(getStatusTextResId(statusColor))
				.setScheduleStatusColorResId(statusColor)
				.setTitleText(campusPOI.name)
				.setDescriptionText(campusPOI.short_name)
				.setNoteText(campusPOICategory.name)
				.setOnClickAction(onClick);
		
		return preP;
	}
	
	@NonNull
	public static UIBPOIDetailsHeader.Params createDetailHeaderView(@NonNull Context context, @NonNull CampusPOI campusPOI, int today) { 
		UIBPOIDetailsHeader.Params prepHeader = new UIBPOIDetailsHeader.Params(context)
				.setStatusColorResId(getStatusColorResId(
												campusPOI.schedule, today, getCurrentTimeOfDaySeconds()))
				.setTitleText(campusPOI.name)
				.setDescriptionText(campusPOI.short_name);
		
		return prepHeader;
	}
	
	

	
	/*
	 * Creating custom objects
	 */
	
	@NonNull
	private static String formatOvernightEndTime(@NonNull Context context, @NonNull CampusPOIScheduleItem scheduleItem) {
		
		GregorianCalendar calendar = new GregorianCalendar();
		// Splits seconds since midnight into hours and minutes, dropping leftover seconds. For
		// example, 7260 gives 2 h and 1 min, shown as the format of 2:01. The calendar keeps
		// today's date; only the time of day is formatted.
		int startHours = scheduleItem.end_time / 3600;
		calendar.set(Calendar.HOUR_OF_DAY, startHours);
		int startMinutes = (scheduleItem.end_time - (startHours * 3600)) / 60;
		calendar.set(Calendar.MINUTE, startMinutes);

		String strStartT = RETimeFormatter.timeOfDayToString(context, RETimeFormatter.Timestamp.fromCalendar(calendar));
		
		return context.getString(ResourceIds2.poi_overnight_end_time, strStartT);
	}
	
	@NonNull
	private static String formatStartEndTimes(@NonNull Context context, @NonNull CampusPOIScheduleItem scheduleItem) {
		
		GregorianCalendar calendar = new GregorianCalendar();
		// The same split is done for start and end. For example, start 30600 gives 8:30 and end
		// 61200 gives 17:00, joined as "8:30 - 17:00" in the locale's time format.
		int startHours = scheduleItem.start_time / 3600;
		calendar.set(Calendar.HOUR_OF_DAY, startHours);
		int startMinutes = (scheduleItem.start_time - (startHours * 3600)) / 60;
		calendar.set(Calendar.MINUTE, startMinutes);

		String strStartT = RETimeFormatter.timeOfDayToString(context, RETimeFormatter.Timestamp.fromCalendar(calendar));

		int endHours = scheduleItem.end_time / 3600;
		calendar.set(Calendar.HOUR_OF_DAY, endHours);
		int endMinutes = (scheduleItem.end_time - (endHours * 3600)) / 60;
		calendar.set(Calendar.MINUTE, endMinutes);

		String strEndT = RETimeFormatter.timeOfDayToString(context, RETimeFormatter.Timestamp.fromCalendar(calendar));

		return strStartT + " - " + strEndT;
	}
	
	
	/**
	 * @return The current time of day, in seconds.
	 */
	private static long getCurrentTimeOfDaySeconds() {
		
		Calendar calendar = new GregorianCalendar();
		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		int currentMinutes = calendar.get(Calendar.MINUTE);
		
		// Seconds since midnight, truncated to the minute. For example, 14:35:50 gives 14*3600 +
		// 35*60 = 52500. The *1000 and /1000 cancel.
		return (currentHour * 3600l + currentMinutes * 60l) * 1000l/1000;
	}
	
	/**
	 * previousItem seeds the search. The strict < keeps the first of several items that start at
	 * the same time.
	 */
	private static @NonNull CampusPOIScheduleItem getEarliestOpenScheduleItem(@NonNull List<CampusPOIScheduleItem> scheduleItems, @NonNull CampusPOIScheduleItem previousItem) {
		CampusPOIScheduleItem earliest = previousItem;
		for (CampusPOIScheduleItem newItem : scheduleItems) {
			if (newItem.start_time < earliest.start_time) {
				earliest = newItem;
			}
		}
		return earliest;
	}
	
	/**
	 * The strict > keeps the first of several items that end at the same time.
	 */
	private static @NonNull CampusPOIScheduleItem getLatestOpenScheduleItem(@NonNull List<CampusPOIScheduleItem> scheduleItems, @NonNull CampusPOIScheduleItem previousItem) {
		CampusPOIScheduleItem latest = previousItem;
		for (CampusPOIScheduleItem newItem : scheduleItems) {
			if (newItem.end_time > latest.end_time) {
				latest = newItem;
			}
		}
		return latest;
	}
	
	
	/**
	 * Return the next future item in the schedule or null.
	 */
	private static @Nullable CampusPOIScheduleItem getNextOpenScheduleItem(@NonNull List<CampusPOIScheduleItem> scheduleItems, long currentTimeOfDaySeconds) {
		CampusPOIScheduleItem nextSoon = null;
		for (CampusPOIScheduleItem newItem : scheduleItems) {
			// Strictly after now: an item starting exactly now is not "next". Returns null when
			// every item has already started.
			if ((newItem.start_time > currentTimeOfDaySeconds) && 
				(nextSoon == null || newItem.start_time < nextSoon.start_time)) {
				
				nextSoon = newItem;
			}
		}
		return nextSoon;
	}
	
	/** 
	 * @return The currently open items in the given list.
	 */
	private static @NonNull List<CampusPOIScheduleItem> getOpenScheduleItems(@NonNull List<CampusPOIScheduleItem> scheduleItems, long currentTimeOfDaySeconds) {
		
		List<CampusPOIScheduleItem> openItems = new ArrayList<>();

		if (!scheduleItems.isEmpty()) {
			for (CampusPOIScheduleItem itemForDay : scheduleItems) {
				
				// Both bounds are inclusive. An overnight item counts as open from its start until
				// midnight whatever its end_time. For example, 22:00-02:00 is open at 23:00 (82800
				// >= 79200).
				if (itemForDay.start_time <= currentTimeOfDaySeconds) { // already started, and either overnight or not ended yet
					if (itemForDay.isOvernight() || itemForDay.end_time >= currentTimeOfDaySeconds) {
						openItems.add(itemForDay);
					}
				}
			}
		}

		return openItems;
	}
	
	/** 
	 * @return The currently open items in the given list.
	 * @param previousDayOvernightCandidates are the overnight items of the previous day.
	 */
	private static @NonNull List<CampusPOIScheduleItem> getPreviousDayOvernightOpenScheduleItems(	@NonNull List<CampusPOIScheduleItem> previousDayOvernightCandidates, 
																								long currentTimeOfDaySeconds) {
		
		List<CampusPOIScheduleItem> openItems = new ArrayList<>();

		if (!previousDayOvernightCandidates.isEmpty()) {
			for (CampusPOIScheduleItem item : previousDayOvernightCandidates) {
				// The continuation of yesterday's overnight slot after midnight. For example,
				// end_time 7200 (02:00) is still open at 01:00 (3600) and at exactly 02:00.
				if (currentTimeOfDaySeconds <= item.end_time) {
					openItems.add(item);
				}
			}
		}

		return openItems;
	}
	
	/**
	 * @return The overnight items of the day before the given day.
	 */
	private static @NonNull List<CampusPOIScheduleItem> getPreviousDayOvernightScheduleItems(	@NonNull List<CampusPOISchedule> schedule, 
																							int currentDay) {
		
		int previousDay = CommonUtils.previousDayOfWeek(currentDay);
		List<CampusPOIScheduleItem> overnightItems = new ArrayList<>();

		if (!schedule.isEmpty()) {
			for (CampusPOISchedule scheduleXForToday : schedule) {
				// Schedule days are converted to Gregorian codes so they can be compared with
				// Calendar.DAY_OF_WEEK values.
				if (UserEvent.getGregorianCodeFromDayCode(scheduleXForToday.day) == previousDay) {
					
					List<CampusPOIScheduleItem> itemsForDay = scheduleXForToday.items;
					for (CampusPOIScheduleItem itemForDay : itemsForDay) {
						if (itemForDay.isOvernight()) {
							overnightItems.add(itemForDay);
						}
					}
				}
			}
		}

		return overnightItems;
	}

	
	// All items scheduled for the given day of week.
	private static @NonNull List<CampusPOIScheduleItem> getScheduleItems(@NonNull List<CampusPOISchedule> schedule, int weekDay) {
		
		List<CampusPOIScheduleItem> items = new ArrayList<>();

		if (!schedule.isEmpty()) {
			for (CampusPOISchedule scheduleXForToday : schedule) {
				if (UserEvent.getGregorianCodeFromDayCode(scheduleXForToday.day) == weekDay) {
					items.addAll(scheduleXForToday.items);
				}
			}
		}

		return items;
	}
	
	
	/** 
	 * @return The items in the given list that start within 30 min from now.
	 * @param items are the items of the current day.
	 */
	private static @NonNull List<CampusPOIScheduleItem> getSoonScheduleItems(	@NonNull List<CampusPOIScheduleItem> items, 
																	long currentTimeOfDaySeconds) {
		
		List<CampusPOIScheduleItem> nearFutureItems = new ArrayList<>();

		if (!items.isEmpty()) {
			// The window is (now, now + 1800]. For example, at now = 30000, items starting from
			// 30001 to 31800 count as soon, and one starting at 30000 does not.
			long thirtyMinFromNow = currentTimeOfDaySeconds + 60*30;
			for (CampusPOIScheduleItem item : items) {
				int itemStart = item.start_time;
				if (currentTimeOfDaySeconds < itemStart && thirtyMinFromNow >= itemStart) { // start_time in the future but less than 30 min
					nearFutureItems.add(item);
				}
			}
		}

		return nearFutureItems;
	}
	
	public @ColorRes static @Nullable Integer getStatusColorResId(	@NonNull List<CampusPOISchedule> schedule, 
																			int today, 
																			long currentTimeOfDaySeconds) {

		Integer statusColorRes = null;

		// An empty schedule gives null, which leaves the status text null as well.
		if (!schedule.isEmpty()) {
			
			// First we check if it's open right now, depending on:
			//  1. if we have a scheduleItem for the current day and that it starts before currentTime and ends after currentTime
			//  2. there was an overnight schedule yesterday.
			List<CampusPOIScheduleItem> scheduleItemsToday = getScheduleItems(schedule, today);
			List<CampusPOIScheduleItem> openItems = getOpenScheduleItems(scheduleItemsToday, currentTimeOfDaySeconds);
			
			// Yesterday's overnight slots are only checked when nothing from today is open.
			if (openItems.isEmpty()) { // First option not true: let's see if we were in the middle of an overnight schedule yesterday.
				List<CampusPOIScheduleItem> overnightYesterdayItems = getPreviousDayOvernightScheduleItems(schedule, today);
				openItems.addAll(getPreviousDayOvernightOpenScheduleItems(overnightYesterdayItems, currentTimeOfDaySeconds));
			}

			if (openItems.isEmpty()) {
				// Only today's items can make the status "open soon"; tomorrow's early slots never
				// do.
				List<CampusPOIScheduleItem> softOpenItems = getSoonScheduleItems(scheduleItemsToday, currentTimeOfDaySeconds);
				if (softOpenItems.isEmpty()) {
					statusColorRes = ColorIds.poi_status_closed; // closed now.
				}
				else {
					statusColorRes = ColorIds.poi_status_open_soon; // open soon
				}
			}
			else {
				statusColorRes = ColorIds.poi_status_open; // open now
			}
		}

		return statusColorRes;
	}
	
	
	@StringRes
	private static @Nullable Integer getStatusTextResId(@ColorRes @Nullable Integer statusColorResId) {
		// This guard is required: the == comparisons below unbox the Integer and would throw on
		// null.
		if (statusColorResId == null) {
			return null;
		}
		
		if (statusColorResId == ColorIds.poi_status_open) // Open now
			return ResourceIds2.poi_status_open;
		else if (statusColorResId == ColorIds.poi_status_open_soon) // Open soon
			return ResourceIds2.poi_status_open_soon;
		else
			return ResourceIds2.poi_status_closed;
	}
	
	public static @NonNull Pair getStatusTitleAndDescriptionsForList(	@NonNull Context context,
																	@NonNull List<CampusPOISchedule> schedule,
																	int today,
																	long currentTimeOfDaySeconds) {

		// Left as (null, null) for an empty schedule. The title is set only when a later day is
		// shown.
		Pair statusStrings = new Pair(null, null); // (title, description) in a pair.

		if (schedule.isEmpty()) {
			return statusStrings;
		}

		List<CampusPOIScheduleItem> scheduleItemsToday = getScheduleItems(schedule, today);
		List<CampusPOIScheduleItem> openItems = getOpenScheduleItems(scheduleItemsToday, currentTimeOfDaySeconds);
		
		if (!openItems.isEmpty()) {
			// The first open item in list order is used, not the earliest one.
			statusStrings.setSecond(formatStartEndTimes(context, openItems.get(0)));
		}
		else {
			
			List<CampusPOIScheduleItem> overnightYesterdayItems = getPreviousDayOvernightOpenScheduleItems(getPreviousDayOvernightScheduleItems(schedule, today), currentTimeOfDaySeconds);
			
			if (!overnightYesterdayItems.isEmpty()) {
				String description = formatOvernightEndTime(context, overnightYesterdayItems.get(0));
				statusStrings.setSecond(description);
			}
			else {
				
				// Since it's currently not open, let's see for these possible cases:
				//  1. The POI has a schedule for today but will open soon (30 min or less from now)
				//  2. The POI has a schedule for today but it's not open for now.
				//  3. The POI is closed for the day. We should add "Tomorrow" as the title and show its info.
				//  4. The POI is closed for the rest of the week. We should add "(day of week)" as the title and show its info.
				//  5. there is nothing to show.
				if (!scheduleItemsToday.isEmpty()) { 
					
					List<CampusPOIScheduleItem> softOpenItems = getSoonScheduleItems(scheduleItemsToday, currentTimeOfDaySeconds);
					if (!softOpenItems.isEmpty()) {
						statusStrings.setSecond(formatStartEndTimes(context, softOpenItems.get(0)));
					}
					else {
						// When every item of today has already started and none is open, this is
						// null and the week scan below runs.
						CampusPOIScheduleItem nextSoonItem = getNextOpenScheduleItem(scheduleItemsToday, currentTimeOfDaySeconds);
						if (nextSoonItem != null) {
							statusStrings.setSecond(formatStartEndTimes(context, nextSoonItem));
						}
					}
				}
				
				if (statusStrings.getSecond() == null) { // option 1 & 2 not taken.
					
					final int nbOfDaysInWeek = 7; // doing a for each day of the week to find an answer.
					
					int fakeDayOfWeek = today;
					// i == 0 is tomorrow. Later days are shown by full weekday name.
					for (int i = 0 ; i < nbOfDaysInWeek ; ++i) {

						fakeDayOfWeek = CommonUtils.nextDayOfWeek(fakeDayOfWeek);
						List<CampusPOIScheduleItem> scheduleItem = getScheduleItems(schedule, fakeDayOfWeek);

						if (!scheduleItem.isEmpty()) { // there is an answer.
							
							// scheduleItem is non-empty here, so get(0) is a valid seed.
							CampusPOIScheduleItem earliest = getEarliestOpenScheduleItem(scheduleItem, scheduleItem.get(0));
							if (i == 0) { // tomorrow
								statusStrings.setFirst(context.getString(ResourceIds2.tomorrow));
							}
							else { // a later day
								statusStrings.setFirst(RETimeFormatter.getDayFullName(context, RETimeFormatter.Timestamp.fromDayOfWeek(fakeDayOfWeek)));
							}
							
							statusStrings.setSecond(formatStartEndTimes(context, earliest));
							break;
						}
					}
					
					// Title stays null; only "closed" is shown.
					if (statusStrings.getSecond() == null) { // no items for the rest of the week
						statusStrings.setSecond(context.getString(ResourceIds2.poi_status_closed));
					}
				}
			}
		}

		return statusStrings;
	}
	
	/** 
	 * First value of the pair is the title. (day of week or item name)
	 * Second value is the description. (start - end times, or closed)
	 */
	public static @NonNull Pair getStatusTitleAndDescriptionsForSingleDayView(	@NonNull Context context, 
																	@NonNull List<CampusPOISchedule> schedule, 
																	int today, 
																	long currentTimeOfDaySeconds) {
		
		Pair statusStrings = new Pair(null, null); // (title, description) in a pair.

		if (schedule.isEmpty()) {
			return statusStrings;
		}
		
		List<CampusPOIScheduleItem> scheduleItemsToday = getScheduleItems(schedule, today); // just for today
		List<CampusPOIScheduleItem> openItems = getOpenScheduleItems(scheduleItemsToday, currentTimeOfDaySeconds);
		
		if (!openItems.isEmpty()) {
			// The label depends on today's item count as well as the item's name; see
			// getTimeSlotLabel.
			statusStrings.setFirst(getTimeSlotLabel(context, today, scheduleItemsToday, openItems.get(0))); // either the day name or the item name.
			statusStrings.setSecond(formatStartEndTimes(context, openItems.get(0)));
			return statusStrings;
		}
		
		List<CampusPOIScheduleItem> overnightYesterdayItems = getPreviousDayOvernightScheduleItems(schedule, today);
		
		// Closed with no further checks only if today has no items and yesterday had no overnight
		// ones. Otherwise an overnight continuation or a later slot may still apply.
		if (overnightYesterdayItems.isEmpty() && scheduleItemsToday.isEmpty()) {
			statusStrings.setFirst(RETimeFormatter.getDayFullName(context, RETimeFormatter.Timestamp.fromDayOfWeek(today)));
			statusStrings.setSecond(context.getString(ResourceIds2.poi_status_closed)); // closed.
			return statusStrings;
		}
		
		List<CampusPOIScheduleItem> overnightYesterdayOpenItems = getPreviousDayOvernightOpenScheduleItems(overnightYesterdayItems, currentTimeOfDaySeconds);
		
		if (!overnightYesterdayOpenItems.isEmpty()) {
			int yesterday = CommonUtils.previousDayOfWeek(today);
			// The day name used here is yesterday's, but the single-item test still counts today's
			// items.
			statusStrings.setFirst(getTimeSlotLabel(context, yesterday, scheduleItemsToday, overnightYesterdayOpenItems.get(0))); // either the day name or the item name.
			statusStrings.setSecond(formatStartEndTimes(context, overnightYesterdayOpenItems.get(0)));
			return statusStrings;
		}
		
		// Since it's currently not open, let's see for these possible cases:
		//  1. The POI has a schedule for today and will open soon (30 min or less from now)
		//  2. The POI has no schedule for today: closed.
		//  3. The POI is closed for the rest of the day: we show the last item of the day.
		//  4. The POI opens later today: we show the next item.
		
		List<CampusPOIScheduleItem> softOpenItems = getSoonScheduleItems(scheduleItemsToday, currentTimeOfDaySeconds);
		if (!softOpenItems.isEmpty()) { // open in the next 30 min
			statusStrings.setFirst(getTimeSlotLabel(context, today, scheduleItemsToday, softOpenItems.get(0))); // either the day name or the item name.
			statusStrings.setSecond(formatStartEndTimes(context, softOpenItems.get(0)));
			return statusStrings;
		}
		else {
			CampusPOIScheduleItem scheduleItemToShow;
			
			// Reached when yesterday's overnight slot has ended and today has no items.
			if (scheduleItemsToday.isEmpty()) { // no items today: closed.
				statusStrings.setFirst(RETimeFormatter.getDayFullName(context, RETimeFormatter.Timestamp.fromDayOfWeek(today)));
				statusStrings.setSecond(context.getString(ResourceIds2.poi_status_closed)); // closed.
				return statusStrings;
			}
			else if (isClosedForTheDay(scheduleItemsToday, currentTimeOfDaySeconds)) { // we show the last one of the day.
				scheduleItemToShow = getLatestOpenScheduleItem(scheduleItemsToday, scheduleItemsToday.get(0));
			}
			else { 
				CampusPOIScheduleItem nextSoonItem = getNextOpenScheduleItem(scheduleItemsToday, currentTimeOfDaySeconds);
				if (nextSoonItem == null) {
					// Fallback that keeps a slot on screen: the first item in list order.
					scheduleItemToShow = scheduleItemsToday.get(0); // no later item; we pick the 'first' on the list.
				}
				else {
					scheduleItemToShow = nextSoonItem; // next item later today.
				}
			}

			statusStrings.setFirst(getTimeSlotLabel(context, today, scheduleItemsToday, scheduleItemToShow));
			statusStrings.setSecond(formatStartEndTimes(context, scheduleItemToShow));
		}
		
		return statusStrings;
	}
	
	private static String getTimeSlotLabel(	@NonNull Context context,
											int day,
											@NonNull List<CampusPOIScheduleItem> scheduleItemsToday,
											@NonNull CampusPOIScheduleItem scheduleItem) {
		
		// The day name is used only when the item has no name and it is today's only slot.
		// Otherwise the name is returned as it stands.
		if (!CommonUtils.isEmpty(scheduleItem.name) || scheduleItemsToday.size() > 1) {
			return scheduleItem.name;
		}
		return RETimeFormatter.getDayFullName(context, RETimeFormatter.Timestamp.fromDayOfWeek(day));
	}

	private static boolean isClosedForTheDay(@NonNull List<CampusPOIScheduleItem> scheduleItems, long currentTimeOfDaySeconds) {
		for (CampusPOIScheduleItem item : scheduleItems) {
			// Strict >: an item ending exactly now counts as ended.
			if (item.isOvernight() || item.end_time > currentTimeOfDaySeconds) {
				return false;
			}
		}
		return true;
	}
	
	public static final class Params extends AbstractUIBParams<UIBCampusPOISchedule> {

		/**
		 * Its schedule list is read with isEmpty() and iterated without null checks, so it must be
		 * non-null.
		 */
		@NonNull private final CampusPOI campusPOI; // required

		public Params(@NonNull Context context, @NonNull CampusPOI campusPOI) {
			super(context);

			this.campusPOI = campusPOI;
		}
	}
}
