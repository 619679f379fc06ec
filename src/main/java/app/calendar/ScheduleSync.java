/*
 * Keeps an in-memory Schedule for the signed-in user, rebuilt from that user's stored ScheduleItem
 * rows and from the calendar-id sets in the app settings. Writers post their work to the
 * background operation queue, change the stored rows through the ScheduleDao, and then call
 * refreshSchedule, which replaces the schedule field and tells the schedule list to refresh.
 * scheduleRefreshCheck compares the held schedule against the current date, user and settings, and
 * rebuilds only when one of them differs. Calls that arrive while a check is in flight are folded
 * into a rerun through the RunCoalescer. Until the first rebuild, the field holds an empty
 * schedule for user id 0.
 */
package app.calendar;

import app.json.CommonUtils;
import app.json.ResultCallback;
import app.schedule.ExtendedScheduleComponents;
import app.schedule3.Schedule;
import app.schedule3.ScheduleBuilder;
import app.schedule4.CalendarDate;
import app.schedule5.ScheduleDao;
import app.schedule5.ScheduleItem;
import app.threading.RunCoalescer;

import com.jalladex.controller.service.AppSettings;
import com.jalladex.controller.service.REService;
import com.jalladex.controller.service.reschedule.model.db.ScheduleDB;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;

public class ScheduleSync extends BaseCalendarService {
    /**
     * Shared by every scheduleRefreshCheck call: tryAcquire decides whether a new check is posted,
     * and drain, run when a check ends, decides whether another one follows.
     */
    private final RunCoalescer runCoalescer = new RunCoalescer();
    /**
     * Replaced as a whole by refreshSchedule on background threads and read by getSchedule;
     * scheduleRefreshCheck also changes its start day in place.
     */
    private Schedule schedule;

    public ScheduleSync(ExtendedScheduleComponents components) {
        super(components);
        // Holds user id 0 until something rebuilds it, so the first scheduleRefreshCheck after a
        // user is signed in sees a changed user id.
        schedule = buildEmptySchedule();
    }

    private static Schedule buildEmptySchedule() {
        return new ScheduleBuilder(0L, getToday()).build();
    }

    /**
     * Reads every stored row for the current user and pairs the rows with the source and unchecked
     * calendar-id sets from the settings; scheduleRefreshCheck later compares those same sets with
     * getCalendarIds and getExcludedIds to spot a change.
     */
    private Schedule buildSchedule() {
        long userId = getCurrentUserId();
        List<ScheduleItem> scheduleItems = getScheduleDb().getByUser(userId);
        REService service = components.getService();
        return new ScheduleBuilder(userId, getToday())
                .setRecords(scheduleItems)
                .setOptions(new ScheduleBuilder.Options(
                        service,
                        service.getSettingsManager().getSourceSystemCalIds(),
                        service.getSettingsManager().getUncheckedCalendarIds()
                ))
                .build();
    }

    /**
     * Takes the local date from a fresh GregorianCalendar; Calendar.MONTH is zero-based, so 5
     * March gives year, 2, 5.
     */
    private static CalendarDate getToday() {
        Calendar instance = new GregorianCalendar();
        int year = instance.get(Calendar.YEAR);
        int month = instance.get(Calendar.MONTH);
        int date = instance.get(Calendar.DATE);
        return new CalendarDate(year, month, date);
    }

    private ScheduleDao getScheduleDb() {
        return ScheduleDB.getInstance(components.getService().getApplicationContext()).getScheduleDao();
    }

    /**
     * Deleting the user's row for this resource type and id first means that saving the same
     * resource twice leaves one row; a UserCalendar whose is_subscribed is false ends up with no
     * row at all.
     */
    private void saveResource(AbstractResource abstractResource) {
        long userId = getCurrentUserId();
        ScheduleItem scheduleItem = new ScheduleItem(userId, abstractResource);
        getScheduleDb().deleteByUserAndResource(userId, scheduleItem.resourceType, scheduleItem.resourceId);
        if (!isUnsubscribed(abstractResource)) {
            getScheduleDb().insertAll(scheduleItem);
        }
        refreshSchedule();
    }

    /**
     * Every stored row of the user is deleted before the list is inserted, so an empty list clears
     * the user's schedule; userId comes from the caller, not from getCurrentUserId.
     */
    private void replaceResources(long userId, List<? extends AbstractResource> list) {
        getScheduleDb().deleteByUser(userId);
        getScheduleDb().insertAll(toScheduleItems(userId, list));
        refreshSchedule();
    }

    private static boolean isUnsubscribed(AbstractResource abstractResource) {
        if (abstractResource instanceof UserCalendar) {
            return !((UserCalendar) abstractResource).is_subscribed;
        }
        return false;
    }

    /**
     * Each write ends here, so the held schedule and the list follow the database right after the
     * change.
     */
    private void refreshSchedule() {
        schedule = buildSchedule();
        components.getScheduleList().onRefresh();
    }

    private static ScheduleItem[] toScheduleItems(long userId, List<? extends AbstractResource> list) {
        ScheduleItem[] scheduleItemArr = new ScheduleItem[list.size()];
        for (int i = 0; i < scheduleItemArr.length; i++) {
            scheduleItemArr[i] = new ScheduleItem(userId, list.get(i));
        }
        return scheduleItemArr;
    }

    /**
     * Removes the stored row for this resource from the current user's schedule and rebuilds; aux,
     * when given, then runs on the same background thread after the refresh.
     */
    void updateResourceStatus(final ScheduleItem.ResourceType resourceType, final long resourceId, final Runnable aux) {
        components.getOperationQueue().postBackground(new Runnable() {
            @Override
            public void run() {
                long userId = getCurrentUserId();
                getScheduleDb().deleteByUserAndResource(userId, resourceType.code, resourceId);
                refreshSchedule();
                if (aux != null)
                    aux.run();
            }
        });
    }

    public Schedule getSchedule() {
        return schedule;
    }

    /**
     * Any Throwable from saveResource is printed and reported to the callback as false; true is
     * passed only when the save and the refresh both finished.
     */
    void saveResourceAsync(final AbstractResource resource, final ResultCallback callback) {
        components.getOperationQueue().postBackground(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    saveResource(resource);
                    ok = true;
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                ResultCallback.result(callback, ok);
            }
        });
    }

    /**
     * Failures are printed and not reported to anyone; this path has no callback.
     */
    void replaceResourcesAsync(final long userId, final List<? extends AbstractResource> list) {
        components.getOperationQueue().postBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    replaceResources(userId, list);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns without posting when tryAcquire refuses, leaving the pending work to the check
     * already running.
     */
    public void scheduleRefreshCheck() {
        if (!runCoalescer.tryAcquire()) {
            return;
        }
        components.getOperationQueue().postBackground(new Runnable() {
            @Override
            public void run() {
                try {
                CalendarDate currentDate = getToday();
                // A new day only updates the start day in place; on its own it does not trigger a
                // rebuild.
                if (!currentDate.equals(schedule.getStartDay())) {
                    schedule.setStartDay(currentDate);
                }

                long userId = getCurrentUserId();
                AppSettings settingsManager = components.getService().getSettingsManager();
                Set<Long> sourceSystemCalIds = settingsManager.getSourceSystemCalIds();
                Set<String> uncheckedCalendarIds = settingsManager.getUncheckedCalendarIds();

                // Example: the empty schedule holds user 0, so a signed-in user 42 makes
                // userChanged true, the schedule is rebuilt, and because 42 is not 0 a sync is
                // requested; signing out back to 0 rebuilds without a sync.
                boolean userChanged = userId != schedule.getUserId();
                if (userChanged ||
                        !CommonUtils.areCollectionsEqual(sourceSystemCalIds, schedule.getCalendarIds()) ||
                        !CommonUtils.areCollectionsEqual(uncheckedCalendarIds, schedule.getExcludedIds())) {
                    refreshSchedule();
                }
                // A user who signs in (or is found signed in at start) gets the server's schedule
                // over the rows stored on this device.
                if (userChanged && userId != 0) {
                    components.getBackgroundScheduler().requestSync();
                }
                } finally {
                // Sits in finally so that even a check that threw still lets a call made meanwhile
                // start a new check.
                if (runCoalescer.drain()) {
                    scheduleRefreshCheck();
                }
                }
            }
        });
    }

}
