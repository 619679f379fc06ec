/*
 * Builds and owns the schedule machinery of a service: a composite listener set, a serial
 * operation queue and six scheduler or sync helpers, each constructed with this manager. init
 * registers the system calendar listener, starts the alarm scheduler, adds session and settings
 * listeners and a receiver for date and time broadcasts, then requests a first refresh check. stop
 * undoes those steps and stops the queue. Every hook shown here, whether a page stop, a settings
 * pause or destroy, or a date, tick, time or zone change, ends in runner.scheduleRefreshCheck.
 */
package app.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalladex.controller.service.BaseServiceManager;
import com.jalladex.controller.service.REService;

import app.calendar.AlarmScheduler;
import app.calendar.BackgroundScheduler;
import app.calendar.CalendarEventSync;
import app.calendar.ClockScheduler;
import app.calendar.ScheduleSync;
import app.calendar.SystemCalendarSync;
import app.events3.CompositeEventListener;
import app.events3.EventListener2;
import app.schedule3.Schedule;
import app.threading.SerialQueue;

import lifecycle.Lifecycle;
import lifecycle.NoOpLifecycle;
import ui.listener.AbstractPageListener;

public class ScheduleManager extends BaseServiceManager implements ExtendedScheduleComponents {
    private final CompositeEventListener scheduleList = new CompositeEventListener();
    private final SerialQueue operationQueue = new SerialQueue("REScheduleManager - operations queue");

    /**
     * Field initialisers run in declaration order after the base constructor, so each helper
     * receives this while the fields declared below it are still null; a helper's constructor must
     * not rely on those accessors.
     */
    private final ScheduleSync runner = new ScheduleSync(this);
    private final ClockScheduler clockScheduler = new ClockScheduler(this);
    private final CalendarEventSync networkScheduler = new CalendarEventSync(this);
    private final BackgroundScheduler backgroundScheduler = new BackgroundScheduler(this);
    private final SystemCalendarSync serviceScheduler = new SystemCalendarSync(this);
    private final AlarmScheduler alarmScheduler = new AlarmScheduler(this);

    /**
     * Session listener: whenever a page stops, a refresh check is requested.
     */
    private final AbstractPageListener scheduleListener = new AbstractPageListener() {
        @Override public void onStop () {
            runner.scheduleRefreshCheck();
        }
    };

    // Triggers a refresh check whenever the date, time or time zone changes
    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive (final Context context, final Intent intent) {
            final String action = intent.getAction();

            // TIME_TICK arrives every minute, so a check is requested at least once a minute while
            // the receiver is registered; the null check skips intents that carry no action.
            if (action != null &&
                (action.equals(Intent.ACTION_DATE_CHANGED) ||
                 action.equals(Intent.ACTION_TIME_TICK) ||
                 action.equals(Intent.ACTION_TIME_CHANGED) ||
                 action.equals(Intent.ACTION_TIMEZONE_CHANGED)))
            {
                runner.scheduleRefreshCheck();
            }
        }
    };

    /**
     * Settings lifecycle hook: a pause or a destroy also requests a refresh check.
     */
    private final Lifecycle clockListener = new NoOpLifecycle() {
        @Override
        public void onPause() {
            runner.scheduleRefreshCheck();
        }

        @Override
        public void onDestroy () {
            runner.scheduleRefreshCheck();
        }
    };

    /**
     * The helpers and listeners already exist at this point, but nothing is registered until init.
     */
    public ScheduleManager(final REService service) {
        super(service);
    }

    @Override
    public void addEntry (final EventListener2 listener) {
        // Observers are held in the composite listener, which getScheduleList also returns.
        scheduleList.addObserver(listener);
    }

    @Override
    public void removeEntry (final EventListener2 listener) {
        scheduleList.removeObserver(listener);
    }

    // Accessors

    @Override public ClockScheduler getClockScheduler () { return clockScheduler; }
    @Override public CalendarEventSync getNetworkScheduler () { return networkScheduler; }
    @Override public BackgroundScheduler getBackgroundScheduler () { return backgroundScheduler; }

    @Override public CompositeEventListener getScheduleList () { return scheduleList; }
    @Override public REService getService () { return service; }
    /**
     * Not cached: each call asks the runner for its current schedule.
     */
    @Override public Schedule getScheduleData() { return runner.getSchedule(); }

    @Override public SerialQueue getOperationQueue () { return operationQueue; }
    @Override public ScheduleSync getScheduleRunner () { return runner; }

    // Service

    @Override
    public void init () {
        // The base initialisation runs before any hook is registered here.
        super.init();

        // Mirrors stop, which unregisters this listener again. The two must stay paired.
        serviceScheduler.registerListener();

        alarmScheduler.start();

        getService().getUserSessionManager().addListener(scheduleListener);
        getService().getSettingsManager().addListener(clockListener);

        // The filter lists the same four actions the receiver checks; an action added here but not
        // to that check would be delivered and then ignored.
        final IntentFilter timeFilter = new IntentFilter();
        timeFilter.addAction(Intent.ACTION_DATE_CHANGED);
        timeFilter.addAction(Intent.ACTION_TIME_TICK);
        timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
        timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

        // Registered on the service field, and removed in stop through getService(), which returns
        // that same object.
        service.registerReceiver(timeReceiver, timeFilter);

        // First refresh check
        runner.scheduleRefreshCheck();
    }

    /**
     * Call only after init: unregisterReceiver throws IllegalArgumentException for a receiver that
     * was never registered.
     */
    public void stop () {
        serviceScheduler.unregisterListener();

        alarmScheduler.stop();

        getService().getUserSessionManager().removeListener(scheduleListener);
        getService().getSettingsManager().removeListener(clockListener);

        getService().unregisterReceiver(timeReceiver);

        // The queue is stopped last, after every hook that could request a refresh has been
        // removed.
        operationQueue.stop();
    }
}
