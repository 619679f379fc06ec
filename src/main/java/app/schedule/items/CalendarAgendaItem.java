/*
 * Calendar-backed agenda entry. It turns day-relative start and end values into absolute times and
 * precomputes what ORDER compares: start offset, visible duration and ongoing state. Subclasses
 * supply the title, detail, location and identity check. An optional calendar provides the colour.
 */
package app.schedule.items;

import android.content.Context;

import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;

import app.format.UiUtils;
import app.schedule4.CalendarDate;
import app.theme.ThemeColors;

public abstract class CalendarAgendaItem extends AgendaItem {
	public abstract String getTitle();
	public abstract String getDetail();
	public abstract String getLocation();
	public abstract boolean isSameAs(AgendaItem item);
	
	private final long startMillis;
	private final long endMillis;
	private final int visibleDuration;
	private final int startOffset;
	private final boolean ongoing;
	private final UserCalendar calendar;
	private final SchoolCourse course;
	
	// start and end are offsets from the start of the source day
	CalendarAgendaItem(CalendarDate source, UserCalendar calendar, SchoolCourse course, boolean isAllDay, int start, int end) {
		super(source);
		this.calendar = calendar;
		this.course = course;
		
		// start and end are added to the start of the source day, so they share getDayMillis's
		// unit. A negative start means the item began on an earlier day.
		long dayStart = source.getDayMillis();
		long dayEnd = source.getNextDayMillis();
		this.startMillis = dayStart + start;
		this.endMillis = dayStart + end;
		
		// With start = -60 and end = 120, startOffset is 0 and visibleDuration is 120, provided
		// the day is longer than 120.
		this.startOffset = Math.max(0, start);
		// visibleDuration is measured from the start of the day, not from the item's start, and is
		// cut off at the next day.
		this.visibleDuration = (int) (Math.min(dayEnd, endMillis) - dayStart);
		
		// Items that are all-day, or that cover the whole source day, count as ongoing.
		this.ongoing = isAllDay ? true : ((startMillis <= dayStart) && (endMillis >= dayEnd));
	}
	
	public UserCalendar getCalendar() {
		return calendar;
	}
	
	public SchoolCourse getCourse() {
		return course;
	}
	
	public final long getEndMillis() {
		return endMillis;
	}
	
	/**
	 * When there is no calendar the result is null, and getColorOrDefault falls back to the theme
	 * colour.
	 */
	public final Integer getCalendarColor() {
		return calendar == null ? null : UiUtils.parseColor(calendar.color);
	}
	
	public final int getStartOffset() {
		return startOffset;
	}
	
	public final int getColorOrDefault(Context context) {
		Integer color = getCalendarColor();
		if (color == null) {
			return ThemeColors.getDefaultColor(context);
		}
		return color.intValue();
	}
	
	public final int getVisibleDuration() {
		return visibleDuration;
	}
	
	public final long getStartMillis() {
		return startMillis;
	}

	public final boolean isOngoing() {
		return ongoing;
	}
	
}
