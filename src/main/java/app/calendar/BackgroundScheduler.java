package app.calendar;

import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller.SLMAPIRequestResult;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.schedule.ExtendedScheduleComponents;
import app.threading.RunCoalescer;

/**
 * Brings the schedule up to date with the server: the user's calendars, events and courses replace
 * the stored rows. Schedule listeners get onClose whenever the syncing state ends or changes.
 */
public class BackgroundScheduler extends BaseCalendarService {
    private final RunCoalescer syncCoalescer = new RunCoalescer();
    private final Set<Long> syncingCalendars = new HashSet<>();

    public BackgroundScheduler(ExtendedScheduleComponents components) {
        super(components);
    }

    /**
     * Blocks the queue's thread on the three requests. A list that fails keeps every stored row,
     * and so does a change of user while waiting.
     */
    private void syncNow() {
        long userId = getCurrentUserId();

        GetRequestCallBack calendars = new GetRequestCallBack();
        getBridge().getAllUserCalendars(calendars);
        GetRequestCallBack events = new GetRequestCallBack();
        getBridge().getAllUserEvents(events);
        GetRequestCallBack courses = new GetRequestCallBack();
        getBridge().getCurrentUserSchoolCourses(courses);

        List<AbstractResource> resources = new ArrayList<>();
        for (GetRequestCallBack callback : new GetRequestCallBack[]{calendars, events, courses}) {
            SLMAPIRequestResult result = callback.waitAndGetResult();
            if (result == null || !(result.resource instanceof ResourcesListResource)) {
                return;
            }
            resources.addAll(((ResourcesListResource) result.resource).resourcesList);
        }

        if (userId != getCurrentUserId()) {
            return;
        }
        components.getScheduleRunner().replaceResourcesAsync(userId, resources);
    }

    /**
     * A request made during a sync is not lost: one more sync follows the current one.
     */
    public void requestSync() {
        if (!syncCoalescer.tryAcquire()) {
            return;
        }
        components.getOperationQueue().post(new Runnable() {
            @Override
            public void run() {
                try {
                    syncNow();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                // The fetch is over: the row replacement queued by syncNow then refreshes the
                // schedule with no sync running, which listeners that skip refreshes during a
                // sync wait for (the timetable).
                final boolean again = syncCoalescer.drain();
                // Queued behind the row replacement, so listeners see the new schedule.
                components.getOperationQueue().postBackground(new Runnable() {
                    @Override
                    public void run() {
                        components.getScheduleList().onClose();
                        if (again) {
                            requestSync();
                        }
                    }
                });
            }
        });
    }

    /**
     * True while a server sync runs or a calendar is being saved.
     */
    public boolean isSyncing() {
        synchronized (syncingCalendars) {
            return syncCoalescer.isRunning() || !syncingCalendars.isEmpty();
        }
    }

    /**
     * Marks one calendar as being saved, or done.
     */
    public void setSyncing(long calendarId, boolean syncing) {
        synchronized (syncingCalendars) {
            if (syncing) {
                syncingCalendars.add(calendarId);
            } else {
                syncingCalendars.remove(calendarId);
            }
        }
        components.getScheduleList().onClose();
    }
}
