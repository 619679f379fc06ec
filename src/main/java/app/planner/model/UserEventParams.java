/*
 * Event parameters for a user event. The constructor sets the name and both times in milliseconds,
 * and getDisplayType maps to-do events to one of two codes depending on extraId.
 */
package app.planner.model;

import com.jalladex.studentlifemobileapi.resource.UserEvent;

public final class UserEventParams
		extends EventParams
{
	private final int eventType;

	/**
	 * The argument order is endTime before startTime. Both are boxed into the Long fields of
	 * EventParams.
	 */
	public UserEventParams(int eventType, String name, long endTime, long startTime)
	{
		this.eventType = eventType;
		super.setName(name);
		super.setEndTime(endTime);
		super.setStartTime(startTime);
	}

	@Override
	public Long getStartTime() {
		return super.getStartTime();
	}

	@Override
	public Long getEndTime() {
		return super.getEndTime();
	}

	/**
	 * For example, a to-do with extraId 5 gives 8, and one with extraId null or 0 gives 13. Any
	 * other event type is returned unchanged.
	 */
	public int getDisplayType()
	{
		if (UserEvent.UserEventType.isTodo(eventType))
		{
			// to-dos use type 8 when a reminder time is set, 13 otherwise
			return extraId != null && extraId != 0 ? 8 : 13;
		}
		return eventType;
	}
}
