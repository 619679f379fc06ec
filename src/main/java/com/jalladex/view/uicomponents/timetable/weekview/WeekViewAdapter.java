/*
 * Defines the abstract data source and click handler that WeekView draws from, plus the event
 * value it draws. Day numbers index columns from 0, and times are hours of the day held as
 * doubles.
 */
package com.jalladex.view.uicomponents.timetable.weekview;

import java.util.List;

import app.schedule4.CalendarDate;

public abstract class WeekViewAdapter {

	public abstract int getDayCount();

	public abstract CalendarDate getDayInfo(final int dayNumber);

	public abstract boolean isHighlightedDay(int dayNumber);

	public abstract double getCurrentTime();

	public abstract List<WeekViewEvent> getHeaderEvents(int dayNumber);

	public abstract List<WeekViewEvent> getDayEvents(int dayNumber);

	public abstract void onEventClick(WeekViewEvent event);

	/**
	 * Immutable event with start and end in hours, a title, a color and a payload the view does
	 * not read.
	 */
	public static class WeekViewEvent {

		public final double start;
		public final double end;
		public final String title;
		public final int color;
		public final Object data;

		public WeekViewEvent(double startHour, double endHour, String title, int color, Object data) {
			this.start = startHour;
			this.end = endHour;
			this.title = title;
			this.color = color;
			this.data = data;
		}

		/**
		 * True when either endpoint falls strictly inside the other event, when this one strictly
		 * spans it, or when the starts or ends match; 9–11 and 11–13 only touch and do not
		 * overlap.
		 */
		public boolean overlaps(WeekViewEvent other) {
			if((start > other.start && start < other.end)
					|| (end > other.start && end < other.end)
					|| (start < other.start && end > other.end)
					|| start == other.start
					|| end == other.end)
				return true;

			return false;
		}
	}
}
