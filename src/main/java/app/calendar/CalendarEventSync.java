/*
 * Queues calendar, user-event and school-course changes on the components' operation queue and
 * carries them out there as blocking requests through the bridge. Each worker creates a request
 * callback, makes the bridge call and waits on it. It then saves the returned resource through the
 * schedule runner, or updates a resource's status, before reporting to the params' source or a
 * result callback. The public methods only post work. pendingStore lets isPendingCalendar tell
 * whether a queued calendar save is running.
 */
package app.calendar;

import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller.SLMAPIRequestResult;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;

import java.net.HttpURLConnection;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import app.json.NullableResultCallback;
import app.json.ResultCallback;
import app.planner.model.CalendarUpdateParams;
import app.planner.model.CollectionParams;
import app.planner.model.PlannerParams;
import app.planner.model.SimpleEventParams;
import app.planner.model.TypedItemParams;
import app.planner.model.UserEventParams;
import app.schedule.ExtendedScheduleComponents;
import app.schedule5.ScheduleItem;
import util.longset.LongSet;

public class CalendarEventSync extends BaseCalendarService
{
	/**
	 * Ids of calendars whose save is running on the queue: saveCalendar adds the id before
	 * saveUserCalendar and removes it afterwards, and isPendingCalendar reads it.
	 */
	private final LongSet pendingStore = new LongSet();

	public CalendarEventSync( final ExtendedScheduleComponents app )
	{
		super( app );
	}

	/**
	 * Returns false without sending anything when no ids are selected or the course with id
	 * params.timestamp is not in local schedule data. Otherwise it returns true after the loop,
	 * whatever the responses were.
	 */
	private boolean removeCourseTimes( final CollectionParams params )
	{
		final Collection<Long> sctIds = params.selectedItems;

		if( sctIds == null || sctIds.isEmpty() )
			return false;

		final SchoolCourse course = components.getScheduleData().getCourse( params.timestamp );
		if( course == null )
			return false;

		final Set<SchoolCourseTime> sctsToRemove = SchoolCourse.sctIdsToSctSet( course, sctIds );

		// Groups the times by calendar: times 5 and 6 in calendar 10 and time 7 in calendar 11
		// give two requests, {5,6} for 10 and {7} for 11.
		final Map<Long, Set<SchoolCourseTime>> calIdSctsMap = SchoolCourse.sctSetAsCalIdToSctMap( sctsToRemove );

		for( final Long calId : calIdSctsMap.keySet() )
		{
			final Set<SchoolCourseTime> tmp = calIdSctsMap.get( calId );

			if( tmp == null )
				continue;

			final Set<Long> sctIdsToRemove = SchoolCourse.sctSetToSctIdSet( tmp );

			final PutRequestCallBack putRequestCallBack = new PutRequestCallBack();
			getBridge().putSchoolCourseRemoveTimes( calId, course.id, sctIdsToRemove, putRequestCallBack );

			// The response is not inspected; waiting keeps one request per calendar in flight at a
			// time.
			putRequestCallBack.waitAndGetResult();
		}

		return true;
	}

	/**
	 * Removal runs before addition. The full course is fetched again only if either step sent
	 * requests, and deliverResult then saves it and passes it to params.source.
	 */
	private void syncSchoolCourse( final CollectionParams params )
	{
		boolean hasRemoved = removeCourseTimes( params );

		boolean hasAdded = addCourseTimes( params );

		if( !hasAdded && !hasRemoved )
			return;

		final GetRequestCallBack getCallback = new GetRequestCallBack();
		getBridge().getSchoolCoursesByIdFullObject( params.timestamp, getCallback );

		final SLMAPIRequestResult result = getCallback.waitAndGetResult();

		// a successful response without a resource means the course no longer exists
		if( SLMAPIRequestResult.getResource( result ) == null && Integer.valueOf( HttpURLConnection.HTTP_OK ).equals( SLMAPIRequestResult.getHttpResponseCode( result ) ) )
		{
			// Instead of saving, the local course's status is updated, and the source gets null
			// only when the runner invokes the runnable.
			components.getScheduleRunner().updateResourceStatus( ScheduleItem.ResourceType.SCHOOL_COURSE, params.timestamp, new Runnable()
			{
				public void run()
				{
					if( params.source != null )
						params.source.result( null );
				}
			} );

			return;
		}

		deliverResult( params, getCallback );
	}

	/**
	 * completed picks the request: null updates title, times and subtitle, true subscribes and
	 * false unsubscribes. Only a subscription change requests a background sync.
	 */
	private void saveUserCalendar( final CalendarUpdateParams params )
	{
		final PutRequestCallBack putcallback = new PutRequestCallBack();

		if( params.completed == null )
			getBridge().putUserCalendar( params.calendarId, params.getTitle(), params.getStartTime(), params.getEndTime(), params.getSubtitle(), putcallback );
		else if( Boolean.TRUE.equals( params.completed ) )//completed is not null here
			getBridge().putCalendarSubscribe( params.calendarId, putcallback );
		else// completed is not null, non-true is false
			getBridge().putCalendarUnSubscribe( params.calendarId, putcallback );

		deliverResult( params, putcallback );

		// Runs after deliverResult has awaited the put response, though its local save may still
		// be in progress.
		if( params.completed != null )
			components.getBackgroundScheduler().requestSync();
	}

	private void saveUserEventNow( final SimpleEventParams params )
	{
		final PutRequestCallBack putcallback = new PutRequestCallBack();
		getBridge().putUserEvent( params.calendarId, params.name, params.subtitle, params.location, params.allDay, params.getEndTime(), params.getStartTime(), params.getDurationSeconds(), params.days,
				params.notes, params.latitude, params.longitude, params.extraId, null, null, putcallback );

		deliverResult( params, putcallback );
	}

	/**
	 * Shared completion step: it blocks until the response arrives and reports null to a non-null
	 * source when the response has no resource. Otherwise the resource is saved asynchronously,
	 * and the source gets the resource on a successful save or null on a failed one.
	 */
	private void deliverResult( final PlannerParams params, final AbstractRequestCallBack callback )
	{
		final SLMAPIRequestResult result = callback.waitAndGetResult();

		final AbstractResource resource = (AbstractResource)SLMAPIRequestResult.getResource( result );

		if( resource == null )
		{
			if( params.source != null )
				params.source.result( null );

			return;
		}

		components.getScheduleRunner().saveResourceAsync( resource, new ResultCallback<Boolean>()
		{
			public void result( final Boolean success )
			{
				if( success )
				{
					if( params.source != null )
						params.source.result( resource );
				}
				else if( params.source != null )
					params.source.result( null );
			}
		} );
	}

	/**
	 * If a local user event already exists for this event's id and returnForDuplicate is set, that
	 * user event is returned as it is. Otherwise the existing user event is deleted remotely, and
	 * the callback gets null on success or the still-existing user event on failure. If no user
	 * event exists, a new one of type 3 is created from the event and reported through the same
	 * callback.
	 */
	private void createOrUpdateEventSync( final Event event, final boolean returnForDuplicate, final NullableResultCallback callback )
	{
		final UserEvent userEvent = components.getClockScheduler().findUserEvent( event.id );

		if( userEvent != null )
		{
			if( returnForDuplicate )
			{
				NullableResultCallback.result( callback, userEvent );

				return;
			}

			deleteEventRemote( userEvent.id, new ResultCallback<Boolean>()
			{
				public void result( final Boolean success )
				{
					if( Boolean.TRUE.equals( success ) )
					{
						NullableResultCallback.result( callback, null );

						return;
					}

					NullableResultCallback.result( callback, userEvent );
				}
			} );
		}
		else
		{
			Double latitude = event.latitude;
			Double longitude = event.longitude;
			// Coordinates of exactly 0 and 0 are treated as no location and sent as null.
			if( event.latitude == 0 && event.longitude == 0 )
			{
				latitude = null;
				longitude = null;
			}

			// Start and end are multiplied by 1000L, so 1700000000 becomes 1700000000000 in long
			// arithmetic. The callback becomes the params' source, so deliverResult reports the
			// created event to it.
			addEventToCalendar( (UserEventParams)new UserEventParams( 3, event.title, event.start * 1000L, event.end * 1000L ).setAllDay( event.is_all_day ).setSubtitle( event.description ).setLocation( event.getThumbImageUrl() )
					.setNotes( event.location ).setLatitude( latitude ).setLongitude( longitude ).setExtraId( event.id ).setSource( callback ) );
		}
	}

	/**
	 * Creates a calendar of params.type with the given title, times and subtitle, and
	 * deliverResult reports the created calendar.
	 */
	private void addUserCalendar( final TypedItemParams params )
	{
		final PostRequestCallBack postCallback = new PostRequestCallBack();
		getBridge().postUserCalendar( params.type, params.getTitle(), params.getStartTime(), params.getEndTime(), params.getSubtitle(), postCallback );

		deliverResult( params, postCallback );
	}

	/**
	 * Posts the event into calendarId; the created event goes through deliverResult to
	 * params.source.
	 */
	private void addUserEvent( final long calendarId, final UserEventParams params )
	{
		final PostRequestCallBack postCallback = new PostRequestCallBack();

		// A null allDay is sent as false, and a null extra id or ref id is sent as 0.
		getBridge().postUserEvent( calendarId, params.getDisplayType(), params.name, params.subtitle, params.location, Boolean.TRUE.equals( params.allDay ), params.getEndTime(), params.getStartTime(),
				params.getDurationSeconds(), params.days, params.notes, params.latitude, params.longitude, params.extraId == null ? 0 : params.extraId.longValue(),
				params.refId == null ? 0 : params.refId.longValue(), 0, postCallback );

		deliverResult( params, postCallback );
	}

	private void addEventToCalendar( final UserEventParams params )
	{
		if( UserEvent.UserEventType.isTodo( params.getDisplayType() ) )
		{
			final UserCalendar calendar = components.getClockScheduler().getDefaultUserCalendar();

			if( calendar == null )//first time
			{
				final TypedItemParams defaultCalendarParams = (TypedItemParams)new TypedItemParams( 3, "todos" ).setSource( new NullableResultCallback<UserCalendar>()
				{
					@Override
					public void result( final UserCalendar calendar )
					{
						if( calendar == null )
						{
							if( params.source != null )
								params.source.result( null );

							return;
						}

						addUserEvent( calendar.id, params );
					}
				} );

				// This posts another queue task, so the calendar is created after the current task
				// returns, and addUserEvent runs from that task's save callback.
				addUserCalendarAsync( defaultCalendarParams );
			}
			else
				addUserEvent( calendar.id, params );

			return;
		}

		addUserEvent( 0, params );//calendar id is 0L for non-todo events
	}

	/**
	 * Reports TRUE only after the schedule runner has updated the local calendar's status and
	 * invoked the runnable.
	 */
	private void notifyCalendarDeleted( final long calendarId, final ResultCallback callback )
	{
		components.getScheduleRunner().updateResourceStatus( ScheduleItem.ResourceType.USER_CALENDAR, calendarId, new Runnable()
		{
			public void run()
			{
				ResultCallback.result( callback, Boolean.TRUE );
			}
		} );
	}

	/**
	 * Waits for the delete. On failure it reports FALSE and leaves local data untouched; on
	 * success the local status is updated before TRUE is reported.
	 */
	private void deleteCalendarRemote( final long calendarId, final ResultCallback callback )
	{
		final DeleteRequestCallBack deleteCallback = new DeleteRequestCallBack();
		getBridge().deleteUserCalendar( calendarId, deleteCallback );

		if( !deleteCallback.waitAndGetBooleanResult() )
		{
			ResultCallback.result( callback, Boolean.FALSE );

			return;
		}

		notifyCalendarDeleted( calendarId, callback );
	}

	/**
	 * Follows deleteCalendarRemote's pattern for a user event: FALSE on a failed delete, TRUE
	 * after the local status update.
	 */
	private void deleteEventRemote( final long eventId, final ResultCallback callback )
	{
		final DeleteRequestCallBack deleteCallback = new DeleteRequestCallBack();
		getBridge().deleteUserEvent( eventId, deleteCallback );

		if( !deleteCallback.waitAndGetBooleanResult() )
		{
			ResultCallback.result( callback, Boolean.FALSE );

			return;
		}

		components.getScheduleRunner().updateResourceStatus( ScheduleItem.ResourceType.USER_EVENT, eventId, new Runnable()
		{
			public void run()
			{
				ResultCallback.result( callback, Boolean.TRUE );
			}
		} );
	}

	/**
	 * Returns false without requests when params.items is null or empty. Unlike removal, it does
	 * no local course lookup and sends params.timestamp directly as the course id, one add-times
	 * request per calendar, in turn.
	 */
	private boolean addCourseTimes( final CollectionParams params )
	{
		final Collection<SchoolCourseTime> selectedSCTs = params.items;
		if( selectedSCTs == null || selectedSCTs.isEmpty() )
			return false;

		final Map<Long, Set<SchoolCourseTime>> calIdSctsMap = SchoolCourse.sctSetAsCalIdToSctMap( selectedSCTs );

		for( final Long calId : calIdSctsMap.keySet() )
		{
			final Set<SchoolCourseTime> tmp = calIdSctsMap.get( calId );

			final PutRequestCallBack putRequestCallBack = new PutRequestCallBack();
			getBridge().putSchoolCourseAddTimes( calId, params.timestamp, tmp, putRequestCallBack );

			putRequestCallBack.waitAndGetResult();
		}

		return true;
	}

	/**
	 * The pending and syncing flags are set only while the queued save runs. They are cleared
	 * after saveUserCalendar returns, which is after its response has been awaited.
	 */
	public void saveCalendar( final CalendarUpdateParams params )
	{
		components.getOperationQueue().post( new Runnable()
		{
			public void run()
			{
				pendingStore.add( params.calendarId );
				components.getBackgroundScheduler().setSyncing( params.calendarId, true );
				saveUserCalendar( params );
				pendingStore.remove( params.calendarId );
				components.getBackgroundScheduler().setSyncing( params.calendarId, false );
			}
		} );
	}

	/**
	 * The save result reaches params.source through deliverResult.
	 */
	public void saveUserEvent( final SimpleEventParams params )
	{
		components.getOperationQueue().post( new Runnable()
		{
			public void run()
			{
				saveUserEventNow( params );
			}
		} );
	}

	/**
	 * True only while a saveCalendar task for this id is between its add and remove steps.
	 */
	public boolean isPendingCalendar( final long calId )
	{
		return pendingStore.contains( calId );
	}

	/**
	 * A null event is dropped before anything is queued, and the callback is not invoked.
	 */
	public void saveEvent( final Event event, final boolean returnForDuplicate, final NullableResultCallback callback )
	{
		if( event == null )
			return;

		components.getOperationQueue().post( new Runnable()
		{
			public void run()
			{
				createOrUpdateEventSync( event, returnForDuplicate, callback );
			}
		} );
	}

	public void addUserCalendarAsync( final TypedItemParams params )
	{
		components.getOperationQueue().post( new Runnable()
		{
			public void run()
			{
				addUserCalendar( params );
			}
		} );
	}

	/**
	 * Posts addEventToCalendar, which decides the target calendar by the event's display type.
	 */
	public void addEventAsync( final UserEventParams params )
	{
		components.getOperationQueue().post( new Runnable()
		{
			public void run()
			{
				addEventToCalendar( params );
			}
		} );
	}

	/**
	 * Passes no callback, so the delete result is not reported.
	 */
	public void deleteCalendar( final long calendarId )
	{
		deleteCalendarAsync( calendarId, null );
	}

	public void deleteCalendarAsync( final long calendarId, final ResultCallback callback )
	{
		components.getOperationQueue().post( new Runnable()
		{
			public void run()
			{
				deleteCalendarRemote( calendarId, callback );
			}
		} );
	}

	/**
	 * Passes no callback, so the delete result is not reported.
	 */
	public void deleteEvent( final long eventId )
	{
		deleteEventAsync( eventId, null );
	}

	public void deleteEventAsync( final long eventId, final ResultCallback callback )
	{
		components.getOperationQueue().post( new Runnable()
		{
			public void run()
			{
				deleteEventRemote( eventId, callback );
			}
		} );
	}

	/**
	 * Removal, addition and the refetch all run within one queued task, in that order.
	 */
	public void syncSchoolCourseAsync( final CollectionParams params )
	{
		components.getOperationQueue().post( new Runnable()
		{
			public void run()
			{
				syncSchoolCourse( params );
			}
		} );
	}
}
