/*
 * Holds a year, a month and a day value, with the month zero-based as Calendar uses it. It lazily
 * builds and caches GregorianCalendar objects for the start of that day and of the next day, along
 * with their millisecond times. Equality and hashing use only the three fields, so dates work as
 * map keys.
 */
package app.schedule4;

import app.json.CommonUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class CalendarDate {
	public final int year;
	public final int month;
	public final int day;
	
	/**
	 * Double-checked lazy init; volatile lets other threads see a fully built calendar.
	 */
	private volatile GregorianCalendar nextDayCalendar;
	private volatile GregorianCalendar dayCalendar;
	/**
	 * These are neither volatile nor locked, so concurrent callers may each compute the same
	 * value.
	 */
	private Long nextDayMillis;
	private Long dayMillis;
	
	public CalendarDate(long millis) {
		this(CommonUtils.toCalendar(millis));
	}
	
	public CalendarDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}
	
	public CalendarDate(GregorianCalendar timestamp) {
		this(timestamp.get(Calendar.YEAR), timestamp.get(Calendar.MONTH), timestamp.get(GregorianCalendar.DAY_OF_MONTH));
	}
	
	// Calendar set to the start of the following day
	private GregorianCalendar getNextDayCalendar() {
		// Passing day + 1 past a month's end relies on GregorianCalendar's default leniency to
		// roll over; Jan 31 gives Feb 1.
		if (nextDayCalendar == null) {
			synchronized(this) {
				if (nextDayCalendar == null)
					nextDayCalendar = new GregorianCalendar(year, month, day + 1);
			}
		}
		
		return nextDayCalendar;
	}
	
	public long getNextDayMillis() {
		if (nextDayMillis == null)
			nextDayMillis = getNextDayCalendar().getTimeInMillis();
		
		return nextDayMillis;
	}
	
	public long getDayMillis() {
		if (dayMillis == null)
			dayMillis = getDayCalendar().getTimeInMillis();
		
		return dayMillis;
	}
	
	public GregorianCalendar getDayCalendar() {
		if (dayCalendar == null) {
			synchronized(this) {
				if (dayCalendar == null)
					dayCalendar = new GregorianCalendar(year, month, day);
			}
		}
		
		return dayCalendar;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		
		if (!(obj instanceof CalendarDate))
			return false;
		
		CalendarDate objDate = (CalendarDate)obj;
		
		return year == objDate.year
			&& month == objDate.month
			&& day == objDate.day;
	}
	
	@Override
	public int hashCode() {
		// Adds the class hash to the hashes of the three fields, so equal dates give equal sums.
		return CalendarDate.class.hashCode() + Integer.valueOf(year).hashCode() + Integer.valueOf(month).hashCode() + Integer.valueOf(day).hashCode();
	}
}
