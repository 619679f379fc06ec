/*
 * Formats epoch timestamps into display strings for an Android UI: times of day, dates,
 * date-times, start–end ranges and weekday names. Most public methods are thin overloads that
 * unwrap a Timestamp to millis and, when no reference time is passed, supply
 * System.currentTimeMillis(), then delegate to a variant that takes the reference explicitly.
 * Those variants classify the target against the reference with getDateRelativity, which tests
 * categories in the order the caller lists them, and use the result to decide whether to show the
 * year or a yesterday/today/tomorrow template. Time-of-day text follows the device's 24-hour
 * setting, read on every call, and is produced by two shared static SimpleDateFormat instances.
 */
package com.jalladex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.json.CommonUtils;

import app.resources2.ResourceIds2;

import app.schedule4.WeekdayRecurrence;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import tuple.SimplePair;

public class RETimeFormatter {

	/**
	 * Where an entry falls relative to a reference. The year categories compare calendar years
	 * only, the day categories compare calendar days, and PAST/FUTURE compare raw millis. The
	 * declaration order has no effect, because getDateRelativity checks candidates in the order
	 * its caller passes them.
	 */
	private static enum DateRelativity {PAST, BEFORE_YEAR, YESTERDAY, TODAY, TOMORROW, SAME_YEAR, AFTER_YEAR, FUTURE};

	/**
	 * Built once at class load with the default locale's symbols, but its AM/PM strings are
	 * replaced by lowercase "am"/"pm". timeWithDurationToString relies on exactly these strings
	 * when it strips the meridiem from a range start.
	 */
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat TIME_FORMAT_12H = create12HoursTimeFormat();

	/**
	 * Gives times such as "9:05" or "14:05", with no leading zero on the hour.
	 */
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat TIME_FORMAT_24H = new SimpleDateFormat("H:mm");

	/**
	 * Immutable wrapper around epoch milliseconds. The constructor is private, so instances come
	 * only from the static factories.
	 */
	public static final class Timestamp {

		public final long millis;

		private Timestamp(long millis) {
			super();
			this.millis = millis;
		}

		/**
		 * Converts seconds to millis, e.g. 90 s becomes 90000 ms.
		 */
		public static Timestamp fromEpochSeconds(long seconds) {
			return new Timestamp(seconds * 1000);
		}

		public static Timestamp fromMillis(long millis) {
			return new Timestamp(millis);
		}

		/**
		 * The base is local midnight of the first day of 1970 in the default time zone, not UTC.
		 * The result therefore formats as that offset from local midnight, e.g. 3600 formats as
		 * 1:00, while its raw millis shift with the zone offset.
		 */
		public static Timestamp fromSecondOffset(int secondsOffset) {
			GregorianCalendar gc = new GregorianCalendar(1970, GregorianCalendar.JANUARY, 1);
			gc.add(GregorianCalendar.SECOND, secondsOffset);
			return fromCalendar(gc);
		}

		public static Timestamp fromCalendar(GregorianCalendar gc) {
			return Timestamp.fromMillis(gc.getTimeInMillis());
		}

		/**
		 * Starts from the current moment, so the time of day and the other fields stay those of
		 * now, and only the weekday within the calendar's current week is changed.
		 */
		public static Timestamp fromDayOfWeek(int dayOfWeek) {
			GregorianCalendar gc = new GregorianCalendar();
			gc.set(GregorianCalendar.DAY_OF_WEEK, dayOfWeek);
			return fromCalendar(gc);
		}

		/** @param month is 0-based */
		public static Timestamp fromDate(int year, int month, int day) {
			// Midnight local time on that date. The calendar is lenient, so fromDate(y, 12, 1)
			// rolls over to January of y+1.
			GregorianCalendar gc = new GregorianCalendar(year, month, day);
			return fromCalendar(gc);
		}

		/**
		 * Returns a new calendar in the default zone on each call, so callers may change it
		 * freely.
		 */
		public GregorianCalendar toCalendar() {
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTimeInMillis(millis);
			return gc;
		}
	}

	/**
	 * The user setting is queried on every call, so a change takes effect at the next format.
	 */
	public static boolean is24HourFormat(@NonNull Context ctx) {
		return DateFormat.is24HourFormat(ctx);
	}

	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat create12HoursTimeFormat() {
		// Example output: 14:05 becomes "2:05pm", with no space before the meridiem.
		SimpleDateFormat format = new SimpleDateFormat("h:mma");

		DateFormatSymbols dfs = new DateFormatSymbols(Locale.getDefault());
		dfs.setAmPmStrings(new String[] { "am", "pm" });
		format.setDateFormatSymbols(dfs);

		return format;
	}

	public static String timeWithDurationToString(@NonNull Context ng, @NonNull Timestamp startTs, @NonNull Timestamp endTs) {
		return timeWithDurationToString(ng, startTs.millis, endTs.millis);
	}

	public static String timeWithDurationToString(@NonNull Context ctx, long stsMillis, long etsMillis) {
		// In 24-hour mode both ends are joined with "-", e.g. "9:00-10:30". In 12-hour mode, 9:00
		// to 10:30 gives "9:00-10:30am", while 11:00 to 13:00 keeps both markers:
		// "11:00am-1:00pm".
		if(is24HourFormat(ctx)) {
			return timeOfDayToString(ctx, stsMillis) + "-" + timeOfDayToString(ctx, etsMillis);
		} else {
			// when both ends share the same meridiem, it is only shown on the end time
			if(isTimeMeridiemAM(stsMillis) == isTimeMeridiemAM(etsMillis))
				return timeOfDayToString(ctx, stsMillis).replace("am", "").replace("AM", "").replace("pm", "").replace("PM", "") + "-" + timeOfDayToString(ctx, etsMillis);
			else
				return timeOfDayToString(ctx, stsMillis) + "-" + timeOfDayToString(ctx, etsMillis);
		}
	}

	/**
	 * Uses the hour in the default zone, so 12:00 counts as PM and 11:59 as AM.
	 */
	private static boolean isTimeMeridiemAM(long timestamp) {
		GregorianCalendar g = new GregorianCalendar();
		g.setTimeInMillis(timestamp);
		return g.get(GregorianCalendar.HOUR_OF_DAY) < 12;
	}

	public static String timeOfDayToString(@NonNull Context ctx, @NonNull Timestamp ts) {
		return timeOfDayToString(ctx, ts.millis);
	}

	/**
	 * Both formatters use the default time zone that was current when they were created.
	 */
	public static String timeOfDayToString(@NonNull Context ctx, long timestamp) {
		if(is24HourFormat(ctx))
			return TIME_FORMAT_24H.format(new Date(timestamp));
		else
			return TIME_FORMAT_12H.format(new Date(timestamp));
	}

	public static String dateToString(@NonNull Context ctx, @NonNull Timestamp ts) {
		return dateToString(ctx, ts, null);
	}

	public static String dateToString(@NonNull Context ctx, long timestamp) {
		return dateToString(ctx, timestamp, null);
	}

	public static String dateToString(@NonNull Context ctx, @NonNull Timestamp ts, @Nullable Boolean showYear) {
		return dateToString(ctx, ts.millis, showYear);
	}

	/**
	 * Uses the current time as the reference for deciding whether the year is shown.
	 */
	public static String dateToString(@NonNull Context ctx, long timestamp, @Nullable Boolean showYear) {
		return dateToString(ctx, System.currentTimeMillis(), timestamp, showYear);
	}

	public static String dateToString(@NonNull Context ctx, long currentMillis, long timestamp) {
		return dateToString(ctx, currentMillis, timestamp, null);
	}

	/**
	 * A null showYear chooses automatically: the year is shown only when the timestamp's calendar
	 * year differs from the reference's. Example: a reference in year N and a timestamp in N+1
	 * give AFTER_YEAR, then a recursive call with true. The recursion always passes a non-null
	 * flag, so it goes one level deep. With an explicit flag, the reference time plays no part and
	 * DateUtils formats an abbreviated-month date.
	 */
	public static String dateToString(@NonNull Context ctx, long currentMillis, long timestamp, @Nullable Boolean showYear) {
		if(showYear == null) {
			DateRelativity tsDateRelativity = getDateRelativity(currentMillis, timestamp, DateRelativity.BEFORE_YEAR, DateRelativity.AFTER_YEAR);
			switch(tsDateRelativity) {
				case BEFORE_YEAR:
				case AFTER_YEAR:
					return dateToString(ctx, currentMillis, timestamp, true);

				default:
					return dateToString(ctx, currentMillis, timestamp, false); 
			}
		} else
			return DateUtils.formatDateTime(ctx, timestamp, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH | (showYear ? DateUtils.FORMAT_SHOW_YEAR : DateUtils.FORMAT_NO_YEAR));
	}

	public static String dateTimeToString(@NonNull Context ctx, @NonNull Timestamp ts, boolean dateOnly) {
		return dateTimeToString(ctx, ts.millis, dateOnly);
	}

	public static String dateTimeToString(@NonNull Context ctx, long timestamp, boolean dateOnly) {
		return dateTimeToString(ctx, System.currentTimeMillis(), timestamp, dateOnly);
	}

	public static String dateTimeToString(@NonNull Context ctx, long currentMillis, long timestamp) {
		return dateTimeToString(ctx, currentMillis, timestamp, false);
	}

	/**
	 * The year appears only for a different calendar year than the reference. Date and time are
	 * combined through the general_format_date_time resource template. The inner dateToString
	 * calls pass an explicit flag, so their own reference time does not matter.
	 */
	public static String dateTimeToString(@NonNull Context ctx, long currentMillis, long timestamp, boolean dateOnly) {
		DateRelativity relativity = getDateRelativity(currentMillis, timestamp, DateRelativity.BEFORE_YEAR, DateRelativity.AFTER_YEAR);
		String res = null;

		switch(relativity) {
			case BEFORE_YEAR:
			case AFTER_YEAR:
				if(dateOnly)
					res = dateToString(ctx, timestamp, true);
				else
					res = ctx.getString(ResourceIds2.general_format_date_time, dateToString(ctx, timestamp, true), timeOfDayToString(ctx, timestamp));
				break;

			default: break;
		}

		// Reached for every relativity other than BEFORE_YEAR and AFTER_YEAR, which all get the
		// date without the year.
		if(res == null) {
			if(dateOnly)
				res = dateToString(ctx, timestamp, false);
			else
				res = ctx.getString(ResourceIds2.general_format_date_time, dateToString(ctx, timestamp, false), timeOfDayToString(ctx, timestamp));
		}

		return res;
	}

	public static String dateTimeToString(@NonNull Context ctx, @NonNull Timestamp ts) {
		return dateTimeToString(ctx, ts, false);
	}

	public static String dateTimeToString(@NonNull Context ctx, long timestamp) {
		return dateTimeToString(ctx, timestamp, false);
	}

	public static String dateTimeWithDurationToString(@NonNull Context ctx, @NonNull Timestamp sts, @NonNull Timestamp ets) {
		return dateTimeWithDurationToString(ctx, sts, ets, false);
	}

	public static String dateTimeWithDurationToString(@NonNull Context ctx, @NonNull Timestamp sts, @NonNull Timestamp ets, boolean isAllDayEvent) {
		return dateTimeWithDurationToString(ctx, sts.millis, ets.millis, isAllDayEvent);
	}

	public static String dateTimeWithDurationToString(@NonNull Context ctx, long stsMillis, long etsMillis, boolean isAllDayEvent) {
		return dateTimeWithDurationToString(ctx, System.currentTimeMillis(), stsMillis, etsMillis, isAllDayEvent);
	}

	public static String dateTimeWithDurationToString(@NonNull Context ctx, long currentMillis, long stsMillis, long etsMillis, boolean isAllDayEvent) {
		// Compares the end against the start. AFTER_YEAR means the range crosses into a later
		// year, TODAY means both ends fall on the same calendar day, and anything else falls back
		// to PAST/FUTURE. The year is shown on both dates when either end lies outside the
		// reference year or the range crosses a year boundary. For example, a range from the last
		// days of this year into next year shows the year on both dates.
		DateRelativity tsRelativity = getDateRelativity(stsMillis, etsMillis, DateRelativity.AFTER_YEAR, DateRelativity.TODAY);
		DateRelativity stsRelativity = getDateRelativity(currentMillis, stsMillis, DateRelativity.BEFORE_YEAR, DateRelativity.AFTER_YEAR);
		boolean showYear = false;
		if(stsRelativity == DateRelativity.BEFORE_YEAR || stsRelativity == DateRelativity.AFTER_YEAR) {
			showYear = true;
		} else {
			// Only needed when the start lies in the reference year; otherwise the year is already
			// shown.
			DateRelativity etsRelativity = getDateRelativity(currentMillis, etsMillis, DateRelativity.BEFORE_YEAR, DateRelativity.AFTER_YEAR);
			if(etsRelativity == DateRelativity.BEFORE_YEAR || etsRelativity == DateRelativity.AFTER_YEAR || tsRelativity == DateRelativity.AFTER_YEAR)
				showYear = true;
		}

		String startDate = dateToString(ctx, stsMillis, showYear);
		// A same-day range shows one date followed by a time range or the all-day label. A
		// multi-day range shows a date (and, unless all-day, a time) for each end, joined by " -
		// ".
		if(tsRelativity == DateRelativity.TODAY) {
			if(isAllDayEvent)
				return startDate + " (" + ctx.getString(ResourceIds2.general_all_day) + ")";
			else
				return ctx.getString(ResourceIds2.general_format_date_time, startDate, timeWithDurationToString(ctx, stsMillis, etsMillis));

		} else {
			String endDate = dateToString(ctx, etsMillis, showYear);
			if(isAllDayEvent)
				return startDate + " - " + endDate + " (" + ctx.getString(ResourceIds2.general_all_day) + ")";
			else
				return ctx.getString(ResourceIds2.general_format_date_time, startDate, timeOfDayToString(ctx, stsMillis)) + " - " + ctx.getString(ResourceIds2.general_format_date_time, endDate, timeOfDayToString(ctx, etsMillis));
		}
	}

	/**
	 * Returns two display parts, and the year is always shown. A same-day range puts the date
	 * first and the time range or all-day label second. A multi-day all-day range puts both dates
	 * first. A multi-day timed range puts the whole text in the first part and leaves the second
	 * empty.
	 */
	public static SimplePair<String,String> dateTimeWithDurationToTwoString(@NonNull Context ctx, long stsMillis, long etsMillis, boolean isAllDayEvent) {
		DateRelativity stsEtsRelativity = getDateRelativity(stsMillis, etsMillis, DateRelativity.TODAY);
		String startDate = dateToString(ctx, stsMillis, true);
		if(stsEtsRelativity == DateRelativity.TODAY) {
			if(isAllDayEvent)
				return new SimplePair<>(startDate, ctx.getString(ResourceIds2.general_all_day));
			else
				return new SimplePair<>(startDate, timeWithDurationToString(ctx, stsMillis, etsMillis));
		} else {
			String endDate = dateToString(ctx, etsMillis, true);
			if(isAllDayEvent)
				return new SimplePair<>(startDate + " - " + endDate, ctx.getString(ResourceIds2.general_all_day));
			else
				return new SimplePair<>(ctx.getString(ResourceIds2.general_format_date_time, startDate, timeOfDayToString(ctx, stsMillis)) + " - " + ctx.getString(ResourceIds2.general_format_date_time, endDate, timeOfDayToString(ctx, etsMillis)), "");
		}
	}

	@NonNull
	public static SimplePair<String,String> dateTimeWithDurationToTwoString(@NonNull Context ctx, @NonNull Timestamp sts, @NonNull Timestamp ets, boolean isAllDayEvent, @NonNull WeekdayRecurrence weekdayRecurrence) {
		// The second part names the recurring weekdays and the end date, with the year. Only the
		// times of day of sts and ets go into the first part's time range, so ets acting as the
		// series end date does not distort it.
		String weekDayStr = ctx.getString(ResourceIds2.event_recurring_label_start_to_end,
				getDaysListToString(ctx.getResources(), weekdayRecurrence.weekdayCodes),
				dateToString(ctx, ets, true));

		String startDate = dateToString(ctx, sts.millis, true);
		if(isAllDayEvent)
			return new SimplePair<>(startDate + " (" + ctx.getString(ResourceIds2.general_all_day) + ")", weekDayStr);
		else
			return new SimplePair<>(ctx.getString(ResourceIds2.general_format_date_time, startDate, timeWithDurationToString(ctx, sts.millis, ets.millis)), weekDayStr);
	}

	/**
	 * Editing views always show the year, whatever the reference time.
	 */
	public static String editingDateToString(@NonNull Context ctx, @NonNull Timestamp ts) {
		return dateToString(ctx, ts, true);
	}

	public static String longDateToString(@NonNull Context ctx, @NonNull Timestamp ts, boolean showYear) {
		return longDateToString(ctx, ts.millis, showYear);
	}

	/**
	 * Long form: includes the weekday and does not abbreviate the month, unlike dateToString.
	 */
	private static String longDateToString(@NonNull Context ctx, long timestamp, boolean showYear) {
		return DateUtils.formatDateTime(ctx, timestamp, DateUtils.FORMAT_SHOW_DATE | (showYear ? DateUtils.FORMAT_SHOW_YEAR : DateUtils.FORMAT_NO_YEAR) | DateUtils.FORMAT_SHOW_WEEKDAY);
	}

	public static String calendarDayHeaderToString(@NonNull Context ctx, @NonNull Timestamp ts) {
		return calendarDayHeaderToString(ctx, System.currentTimeMillis(), ts.millis);
	}

	public static String calendarDayHeaderToString(@NonNull Context ctx, long currentMillis, long timestamp) {
		// The year is added only when the day lies in a different calendar year than the
		// reference.
		DateRelativity entryRelativity = getDateRelativity(currentMillis, timestamp, DateRelativity.BEFORE_YEAR, DateRelativity.AFTER_YEAR);
		switch(entryRelativity) {
			case BEFORE_YEAR:
			case AFTER_YEAR:
				return longDateToString(ctx, timestamp, true);
			default: return longDateToString(ctx, timestamp, false);
		}
	}

	public static String pastMessageTimeToString(@NonNull Context ctx, @NonNull Timestamp ts) {
		return pastMessageTimeToString(ctx, System.currentTimeMillis(), ts.millis);
	}

	public static String pastMessageTimeToString(@NonNull Context ctx, long currentMillis, long timestamp) {
		// Order matters. YESTERDAY is tested before BEFORE_YEAR, so the last day of the previous
		// year seen on the first day of a year still reads as "yesterday". BEFORE_YEAR has no case
		// and so reaches the fallback with the year. Any other earlier entry is PAST, which covers
		// earlier this year: date without the year. Any later entry is FUTURE, which also reaches
		// the fallback with the year.
		DateRelativity entryRelativity = RETimeFormatter.getDateRelativity(currentMillis, timestamp, DateRelativity.YESTERDAY, DateRelativity.BEFORE_YEAR, DateRelativity.TODAY);
		String res = null;

		switch(entryRelativity) {
			case PAST:
				res = ctx.getString(ResourceIds2.general_format_date_time, dateToString(ctx, timestamp, false), timeOfDayToString(ctx, timestamp)); break;

			case YESTERDAY:
				res = ctx.getString(ResourceIds2.home_msg_field_time_format_yesterday, timeOfDayToString(ctx, timestamp)); break;

			case TODAY:
				res = ctx.getString(ResourceIds2.home_msg_field_time_format_today, timeOfDayToString(ctx, timestamp)); break;

			default:
				break;
		}

		// Covers BEFORE_YEAR and FUTURE: full date with the year plus the time.
		if(res == null)
			res = ctx.getString(ResourceIds2.general_format_date_time, dateToString(ctx, timestamp, true), timeOfDayToString(ctx, timestamp));

		return res;
	}

	public static String readyHomeDueDateTimeToString(@NonNull Context ctx, @NonNull Timestamp ts) {
		return readyHomeDueDateTimeToString(ctx, System.currentTimeMillis(), ts.millis);
	}

	public static String readyHomeDueDateTimeToString(@NonNull Context ctx, long currentMillis, long timestamp) {
		// The day labels take priority. Otherwise the year is omitted within the same year, and
		// other years fall through as PAST/FUTURE to the version with the year.
		DateRelativity relativity = getDateRelativity(currentMillis, timestamp, DateRelativity.YESTERDAY, DateRelativity.TODAY, DateRelativity.TOMORROW, DateRelativity.SAME_YEAR);
		String res = null;
		switch(relativity) {
			case YESTERDAY:
				res = ctx.getString(ResourceIds2.home_msg_field_time_format_yesterday, timeOfDayToString(ctx, timestamp)); break;
			case TODAY:
				res = ctx.getString(ResourceIds2.home_msg_field_time_format_today, timeOfDayToString(ctx, timestamp)); break;
			case TOMORROW:
				res = ctx.getString(ResourceIds2.home_msg_field_time_format_tommorow, timeOfDayToString(ctx, timestamp)); break;
			case SAME_YEAR:
				res = ctx.getString(ResourceIds2.general_format_date_time, dateToString(ctx, timestamp, false), timeOfDayToString(ctx, timestamp)); break;
			default: break;
		}

		if(res == null)
			res = ctx.getString(ResourceIds2.general_format_date_time, dateToString(ctx, timestamp, true), timeOfDayToString(ctx, timestamp));
		return res;
	}

	public static String courseAssignmentDateToString(@NonNull Context ctx, @NonNull Timestamp ts) {
		return courseAssignmentDateToString(ctx, System.currentTimeMillis(), ts.millis);
	}

	public static String courseAssignmentDateToString(@NonNull Context ctx, long currentMillis, long timestamp) {
		// Same classification as readyHomeDueDateTimeToString, but the result is date-only: the
		// day templates take no time argument.
		DateRelativity dateRelativity = getDateRelativity(currentMillis, timestamp, DateRelativity.YESTERDAY, DateRelativity.TODAY, DateRelativity.TOMORROW, DateRelativity.SAME_YEAR);

		String res = null;
		switch(dateRelativity) {
			case YESTERDAY:
				res = ctx.getString(ResourceIds2.course_assignment_field_time_format_yesterday);
				break;
			case TODAY:
				res = ctx.getString(ResourceIds2.course_assignment_field_time_format_today);
				break;
			case TOMORROW:
				res = ctx.getString(ResourceIds2.course_assignment_field_time_format_tomorow);
				break;
			case SAME_YEAR:
				res = dateToString(ctx, timestamp, false);
				break;
			default: break;
		}

		if(res == null)
			res = dateToString(ctx, timestamp, true);
		return res;
	}

	@NonNull
	private static DateRelativity getDateRelativity(long referenceTimeMillis, long entryTimeMillis, @NonNull DateRelativity... relativityOrder) {
		GregorianCalendar nowGc = new GregorianCalendar();
		nowGc.setTimeInMillis(referenceTimeMillis);
		int y = nowGc.get(GregorianCalendar.YEAR);
		int m = nowGc.get(GregorianCalendar.MONTH);
		int d = nowGc.get(GregorianCalendar.DAY_OF_MONTH);
		nowGc.clear();
		nowGc.set(GregorianCalendar.YEAR, y);
		nowGc.set(GregorianCalendar.MONTH, m);
		nowGc.set(GregorianCalendar.DAY_OF_MONTH, d);

		GregorianCalendar tsGc = new GregorianCalendar();
		tsGc.setTimeInMillis(entryTimeMillis);
		int ty = tsGc.get(GregorianCalendar.YEAR);
		int tm = tsGc.get(GregorianCalendar.MONTH);
		int td = tsGc.get(GregorianCalendar.DAY_OF_MONTH);

		for(DateRelativity candidateRelativity : relativityOrder) {
			switch(candidateRelativity) {
				case PAST:
					if(entryTimeMillis < referenceTimeMillis)
						return DateRelativity.PAST;
					break;

				case BEFORE_YEAR:
					if(ty < y)
						return DateRelativity.BEFORE_YEAR;
					break;

				case SAME_YEAR:
					if(y == ty)
						return DateRelativity.SAME_YEAR;
					break;

				case AFTER_YEAR:
					if(ty > y)
						return DateRelativity.AFTER_YEAR;
					break;

				case FUTURE:
					if(entryTimeMillis >= referenceTimeMillis)
						return DateRelativity.FUTURE;
					break;


				case YESTERDAY: {
					// The neighbouring day is found by calendar arithmetic, so month and year
					// boundaries work. For example, a reference on March 1 gives February 28 or 29
					// as yesterday, and a reference on December 31 gives January 1 of the next
					// year as tomorrow.
					GregorianCalendar deltaGc = new GregorianCalendar(y, m, d);
					deltaGc.add(GregorianCalendar.DATE, -1);
					int dy = deltaGc.get(GregorianCalendar.YEAR);
					int dm = deltaGc.get(GregorianCalendar.MONTH);
					int dd = deltaGc.get(GregorianCalendar.DAY_OF_MONTH);
					if(ty == dy && tm == dm && td == dd)
						return DateRelativity.YESTERDAY;

					break;
				}

				case TODAY:
					if(ty == y && tm == m && td == d)
						return DateRelativity.TODAY;

					break;

				case TOMORROW: {
					GregorianCalendar deltaGc = new GregorianCalendar(y, m, d);
					deltaGc.add(GregorianCalendar.DATE, +1);
					int dy = deltaGc.get(GregorianCalendar.YEAR);
					int dm = deltaGc.get(GregorianCalendar.MONTH);
					int dd = deltaGc.get(GregorianCalendar.DAY_OF_MONTH);
					if(ty == dy && tm == dm && td == dd)
						return DateRelativity.TOMORROW;
					break;
				}
			}
		}

		// An entry exactly at the reference millis counts as FUTURE.
		if(entryTimeMillis < referenceTimeMillis)
			return DateRelativity.PAST;
		else
			return DateRelativity.FUTURE;
	}

	@NonNull
	public static String getDayFullName(@NonNull Context ctx, @NonNull Timestamp ts) {
		// Upper-cases only the first character, for locales whose weekday names start in
		// lowercase. When CommonUtils.isEmpty reports the text empty, it is returned unchanged, so
		// substring is never called on it.
		String formattedDay = DateUtils.formatDateTime(ctx, ts.millis, DateUtils.FORMAT_SHOW_WEEKDAY);
		if(CommonUtils.isEmpty(formattedDay))
			return formattedDay;
		else
			return CommonUtils.toUpperLocale(formattedDay.substring(0, 1)) + formattedDay.substring(1);
	}

	/**
	 * Expects Calendar weekday constants (SUNDAY through SATURDAY). Any other value returns an
	 * empty string.
	 */
	public static String getDayShortName(@NonNull Resources resources, int dayOfWeek) {
		switch (dayOfWeek){
			case GregorianCalendar.MONDAY:
				return (String)resources.getText(ResourceIds2.resource_monday_short);
			case GregorianCalendar.TUESDAY:
				return (String)resources.getText(ResourceIds2.resource_tuesday_short);
			case GregorianCalendar.WEDNESDAY:
				return (String)resources.getText(ResourceIds2.resource_wednesday_short);
			case GregorianCalendar.THURSDAY:
				return (String)resources.getText(ResourceIds2.resource_thursday_short);
			case GregorianCalendar.FRIDAY:
				return (String)resources.getText(ResourceIds2.resource_friday_short);
			case GregorianCalendar.SATURDAY:
				return (String)resources.getText(ResourceIds2.resource_saturday_short);
			case GregorianCalendar.SUNDAY:
				return (String)resources.getText(ResourceIds2.resource_sunday_short);
		}
		return "";
	}

	@NonNull
	public static String getDaysListToString(Resources resources, @Nullable Collection<Integer> listOfDays) {

		StringBuilder sb = new StringBuilder();
		boolean first = true;
		if(listOfDays!=null) {
			for (Integer collectionWeekdayCode:listOfDays) {

				if (first) {
					first = false;
				} else {
					sb.append(", ");
				}
				sb.append(getDayShortName(resources, collectionWeekdayCode));
			}
		}

		return sb.toString();
	}
}
