/*
 * Base for agenda entries, each tied to the CalendarDate it was built for. ORDER sorts a mixed
 * list: non-calendar entries come first, and calendar entries are then ranked by the type checks
 * and timing values that CalendarAgendaItem computes.
 */
package app.schedule.items;

import app.json.CommonUtils;
import app.schedule4.CalendarDate;

import java.util.Comparator;

public abstract class AgendaItem {

	public final CalendarDate source;
	
	AgendaItem(CalendarDate source) {
		this.source = source;
	}

	// Non-calendar items first, then ongoing items, course events, start offset, visible duration and title
	public static final Comparator ORDER = new Comparator<AgendaItem>() {
		@Override
		public int compare(AgendaItem first, AgendaItem second) {
			int diff;
			
			// A null item sorts before everything else.
			if (first == second) {
				return 0;
			}
			if (first == null) {
				return -1;
			} else if (second == null) {
				return 1;
			}
			
			// Two non-calendar items compare as equal, so their relative order rests on the sort
			// algorithm used.
			boolean isFirstCalendarAgendaItem  = first  instanceof CalendarAgendaItem;
			boolean isSecondCalendarAgendaItem = second instanceof CalendarAgendaItem;
			if (!isFirstCalendarAgendaItem && isSecondCalendarAgendaItem) {
				return -1;
			} else if (isFirstCalendarAgendaItem && !isSecondCalendarAgendaItem) {
				return 1;
			} else if (!isFirstCalendarAgendaItem) {
				return 0;
			}
			
			CalendarAgendaItem c1 = (CalendarAgendaItem) first;
			CalendarAgendaItem c2 = (CalendarAgendaItem) second;
			// Ongoing items are treated as pinned and placed ahead of timed ones.
			boolean isC1Pinned = c1.isOngoing();
			boolean isC2Pinned = c2.isOngoing();
			
			if (isC1Pinned && !isC2Pinned) {
				return -1;
			} else if (!isC1Pinned && isC2Pinned) {
				return 1;
			}
			boolean isPinned = isC1Pinned && isC2Pinned;
			
			// Within the same pinned state, course events come before other calendar items.
			boolean isC1CourseEvent = c1 instanceof CourseEventAgendaItem;
			boolean isC2CourseEvent = c2 instanceof CourseEventAgendaItem;
			
			if (isC1CourseEvent && !isC2CourseEvent) {
				return -1;
			} else if (!isC1CourseEvent && isC2CourseEvent) {
				return 1;
			}
			
			// Pinned items skip the timing checks and go straight to the title. For timed items
			// with offsets 10 and 20, the first sorts earlier; if the offsets are equal, the
			// shorter visibleDuration wins.
			if (!isPinned) {
				diff = Integer.valueOf(c1.getStartOffset()).compareTo(c2.getStartOffset());
				if (diff != 0) {
					return diff;
				}
				diff = Integer.valueOf(c1.getVisibleDuration()).compareTo(c2.getVisibleDuration());
				if (diff != 0) {
					return diff;
				}
			}
			return CommonUtils.compareStringsNullSafe(c1.getTitle(), c2.getTitle());
		}
	};
	
}
