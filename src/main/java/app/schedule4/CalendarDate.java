package app.schedule4;

import app.json.CommonUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A calendar day held by value. month is zero-based as read from Calendar.MONTH, and equality and
 * hash use only year, month and day.
 */
public final class CalendarDate {
	public final int year;
	public final int month;
	public final int day;
	
	private volatile GregorianCalendar monthCalendar;
	private volatile GregorianCalendar dayCalendar;
	private Long monthMillis;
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
	private GregorianCalendar getMonthCalendar() {
		// Double-checked locking. volatile makes the fully built calendar visible to other
		// threads.
		if (monthCalendar == null) {
			synchronized(this) {
				if (monthCalendar == null)
					monthCalendar = new GregorianCalendar(year, month, day + 1);
			}
		}
		
		return monthCalendar;
	}
	
	public long getMonthMillis() {
		// Cached as a Long, so null means not yet computed. It is unboxed on return.
		if (monthMillis == null)
			monthMillis = getMonthCalendar().getTimeInMillis();
		
		return monthMillis;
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
		// Built only from the fields equals compares, so equal dates hash alike.
		return CalendarDate.class.hashCode() + Integer.valueOf(year).hashCode() + Integer.valueOf(month).hashCode() + Integer.valueOf(day).hashCode();
	}
}
