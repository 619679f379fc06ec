/*
 * Stores reminders per logged-in user in SQLite and arms one AlarmManager broadcast per reminder
 * id. addReminder writes the row, then schedules it. When an alarm fires, onAlarmReceived re-arms
 * recurring reminders for their next weekly window, records the notification time and shows the
 * notification. The stored lastNotifiedTime keeps alarms from being re-armed for times already
 * notified. The request code ties each alarm to its id, so cancelAlarm can find it again and also
 * removes the row.
 */
package app.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;

import format.CursorMapper;
import com.jalladex.controller.receiver.OnAlarmEventReceiver;
import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.controller.service.SessionController;
import com.jalladex.studentlifemobileapi.resource.UserEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import tuple.SimpleQuad;

public class ReminderScheduler {
    /**
     * A single shared instance, created on the first getInstance call with that call's context.
     */
    private static ReminderScheduler instance;

    private final ReminderDbHelper dbHelper;
    private final AlarmManager alarmManager;
    private Context context;
    /**
     * Scopes every query, update and delete to one user. A value of 0 suppresses notifications in
     * onAlarmReceived.
     */
    private long userId;

    private ReminderScheduler(Context context) {
        this.context = context;
        userId = SessionController.getUserId(SessionController.loadCurrentUser(context));
        String dbName = this.context.getFilesDir().getAbsolutePath() + File.separator + "reminders.db";
        dbHelper = new ReminderDbHelper(this.context, dbName);
        alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        // Re-arms every stored reminder of the loaded user whenever the scheduler is created.
        rescheduleAll();
    }

    private void rescheduleAll() {
        for (Reminder r : (List<Reminder>) queryReminders()) {
            scheduleAlarm(r);
        }
    }

    private void upsertReminder(Reminder r) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        long id = r.reminderId;
        int type = r.type;
        String whereClause = "_id = " + id + " and type = " + type + " and OLLCurrentAppUserId = " + userId;

        // Try to not delete last notification status
        long lastNotifiedTime;
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query("reminder", new String[]{"lastNotifiedTime"}, whereClause, null, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            lastNotifiedTime = cursor.getLong(0);
        } else {
            // No prior, consider okay because it's new
            lastNotifiedTime = System.currentTimeMillis();
        }
        cursor.close();

        cv.put("_id", id);
        cv.put("type", type);
        cv.put("OLLCurrentAppUserId", userId);
        cv.put("recuring", r.isRecurring() ? 1 : 0);
        cv.put("recuringTimeInfo", r.getRecurringTimeInfo());
        cv.put("startTime", r.getStartTime());
        cv.put("title", r.title);
        cv.put("message", r.message);
        cv.put("initialAlertTime", r.getInitialAlertTime());
        cv.put("lastNotifiedTime", lastNotifiedTime);

        // Replace-on-conflict swaps out the whole row for the same key, which is why the previous
        // lastNotifiedTime was read first and written back.
        db.insertWithOnConflict("reminder", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Looks ahead up to seven days starting today. On the first day with a matching window, it
     * returns that day's wall-clock time for the smallest qualifying offset, or -1 if no day
     * matches.
     */
    private long nextAlarmTime(List windows) {
        int currentYear;
        int currentMonth;
        int currentDay;
        long startTime;

        Calendar calendar = new GregorianCalendar();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DATE);

        long nextRemainder = Long.MAX_VALUE;
        Calendar cal = null;
        long now = System.currentTimeMillis();

        for (int k = 0; k < 7; k++) {
            // The calendar is lenient by default, so a day past the month's end rolls into the
            // next month.
            cal = new GregorianCalendar(currentYear, currentMonth, currentDay + k);
            for (Object o : windows) {
                SimpleQuad window = (SimpleQuad) o;
                int dayCode = UserEvent.getGregorianCodeFromDayCode((Integer) window.getFirst());
                long start = (Long) window.getSecond() * 1000L;
                long end = (Long) window.getThird() * 1000L;
                long initialAlertTime = (Long) window.getFourth();

                // A window applies when its day code matches this day of the week and the current
                // time lies strictly between its second and third fields, taken as epoch seconds.
                if (dayCode == cal.get(Calendar.DAY_OF_WEEK) && now > start && now < end) {
                    startTime = cal.getTimeInMillis();
                    long offset = initialAlertTime * 1000L;
                    // The fourth field counts seconds after midnight. It counts only if that
                    // moment is still ahead of now, and the smallest such offset wins.
                    if (now < startTime + offset && nextRemainder > offset) {
                        nextRemainder = offset;
                    }
                }
            }
            if (nextRemainder != Long.MAX_VALUE) {
                break;
            }
        }

        if (nextRemainder == Long.MAX_VALUE) {
            return -1;
        }

        // For example, an offset of 30600 s gives 30600000 ms, so hours = 8 and minutes =
        // (30600000 - 28800000) / 60000 = 30, giving 08:30. Seconds are dropped.
        int hours = (int) (nextRemainder / 1000 / 3600);
        int minutes = (int) ((nextRemainder - hours * 1000 * 3600) / 1000 / 60);
        cal.set(Calendar.HOUR_OF_DAY, hours);
        cal.set(Calendar.MINUTE, minutes);
        // Seconds and milliseconds stay 0, because the calendar was built from a date alone.
        return cal.getTimeInMillis();
    }

    private static Intent createAlarmIntent(Context context) {
        return new Intent(context, OnAlarmEventReceiver.class);
    }

    public static ReminderScheduler getInstance(Context context) {
        // Once an instance exists, the context passed here is ignored; setContext replaces the
        // stored one.
        if (instance != null) {
            return instance;
        }

        synchronized (ReminderScheduler.class) {
            if (instance != null) {
                return instance;
            } else {
                return instance = new ReminderScheduler(context);
            }
        }
    }

    /**
     * Returns -1 when there is no row, so any non-negative alarm time passes the check in
     * scheduleAlarm.
     */
    private long getLastNotifiedTime(Reminder r) {
        String whereClause = "_id = " + r.reminderId + " and type = " + r.type + " and OLLCurrentAppUserId = " + userId;

        long lastNotifiedTime;
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query("reminder", new String[]{"lastNotifiedTime"}, whereClause, null, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            lastNotifiedTime = cursor.getLong(0);
        } else {
            // No prior, consider okay because it's new
            lastNotifiedTime = -1L;
        }
        cursor.close();

        return lastNotifiedTime;
    }

    private List queryReminders() {
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        // lastNotifiedTime is not selected. The column order here fixes the indexes read in
        // mapRow.
        String sql = "select _id,type,recuring,recuringTimeInfo,startTime,title,message,initialAlertTime from reminder where OLLCurrentAppUserId = " + userId;
        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
        List reminders = new ArrayList();
        new CursorMapper(cursor) {
            @Override
            protected Reminder mapRow(Cursor c) {
                int id = c.getInt(0);
                int type = c.getInt(1);
                boolean recuringBool = c.getInt(2) == 1;
                String recuringTimeInfo = c.getString(3);
                long startTime = c.getLong(4);
                String title = c.getString(5);
                String message = c.getString(6);
                long initialAlertTime = c.getLong(7);

                Reminder res;
                if (recuringBool) {
                    // Rows with recuring = 1 rebuild their windows from the stored string, and
                    // their stored startTime is not used.
                    List windows = RecurringReminder.decodeWindows(recuringTimeInfo);
                    res = new RecurringReminder(id, type, title, message, initialAlertTime, windows);
                } else {
                    res = new OneTimeReminder(id, type, title, message, startTime, initialAlertTime);
                }
                return res;
            }
        }.collectInto(reminders);
        return reminders;
    }

    private void deleteReminder(long id, int type) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String whereClause = "_id = " + id + " and type = " + type + " and OLLCurrentAppUserId = " + userId;
        db.delete("reminder", whereClause, null);
    }

    private void scheduleAlarm(Reminder r) {
        // Truncated to int and used as the PendingIntent request code. cancelAlarm must compute
        // the same code to find this alarm. It is the id alone: reminders are user events, whose
        // ids differ whatever their type (id times type gave todo 3 and event 6 one alarm).
        long uniqueCode = r.reminderId;

        Intent intent = createAlarmIntent(context);
        intent.putExtra("id", r.reminderId);
        intent.putExtra("type", r.type);
        intent.putExtra("recurring", r.isRecurring());
        intent.putExtra("recurringTimeInfo", r.getRecurringTimeInfo());
        intent.putExtra("title", r.title);
        intent.putExtra("oll_intent_message", r.message);

        // A recurring reminder uses its next window time, while a one-time reminder uses its
        // stored start time.
        long time = r.isRecurring() ? nextAlarmTime(((RecurringReminder) r).windows) : r.getStartTime();
        intent.putExtra("time", time);

        // Skip if no more alarms coming
        if (time == -1) {
            // This also deletes the row, so a recurring reminder with no window in the next seven
            // days is dropped.
            cancelAlarm(r.type, r.reminderId);
            return;
        }

        // Schedule only if not notified since this time
        if (time > getLastNotifiedTime(r)) {
            PendingIntent alarmIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // FLAG_UPDATE_CURRENT reuses any existing PendingIntent with this request code and
                // refreshes its extras. FLAG_IMMUTABLE exists only from API 23.
                alarmIntent = PendingIntent.getBroadcast(context, (int) uniqueCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                alarmIntent = PendingIntent.getBroadcast(context, (int) uniqueCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // RTC_WAKEUP takes wall-clock milliseconds and can wake the device.
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, alarmIntent);
        }
    }

    /**
     * Sets lastNotifiedTime to now on the matching row. If no row matches, the update changes
     * nothing and nothing is inserted.
     */
    private void markNotified(int eventId, int type) {
        String whereClause = "_id = " + eventId + " and type = " + type + " and OLLCurrentAppUserId = " + userId;
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query("reminder", new String[]{"lastNotifiedTime"}, whereClause, null, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        cursor.close();

        ContentValues cv = new ContentValues();
        cv.put("_id", eventId);
        cv.put("type", type);
        cv.put("OLLCurrentAppUserId", userId);
        cv.put("lastNotifiedTime", System.currentTimeMillis());

        dbHelper.getWritableDatabase().update("reminder", cv, whereClause, null);
    }

    public void addReminder(Reminder r) {
        if (r == null) {
            return;
        }
        // The upsert must come first. A new row stores now as its lastNotifiedTime, so the check
        // in scheduleAlarm skips start times that have already passed, whereas with no row the -1
        // default would let them through.
        upsertReminder(r);
        scheduleAlarm(r);
    }

    public void onAlarmReceived(Intent intent) {
        int id;
        int type;
        boolean recurring;
        String title;
        String message;

        Bundle extras = intent.getExtras();
        if (extras != null) {
            // The id was put as long and is narrowed to int. It also serves as the notification id,
            // and as the request code below.
            id = (int) extras.getLong("id");
            type = extras.getInt("type");
            recurring = extras.getBoolean("recurring");
            title = extras.getString("title");
            message = extras.getString("oll_intent_message");

            // Recurring alarms re-arm themselves with the received intent, extras unchanged, when
            // the next computed time differs from the one that just fired.
            if (recurring) {
                long time = extras.getLong("time");
                long nextAlarmTime = nextAlarmTime(RecurringReminder.decodeWindows(extras.getString("recurringTimeInfo")));
                if (nextAlarmTime != -1 && time != nextAlarmTime) {
                    PendingIntent alarmIntent;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        alarmIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    } else {
                        alarmIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                    alarmManager.set(AlarmManager.RTC_WAKEUP, nextAlarmTime, alarmIntent);
                }
            }

            // Nothing is shown while no user is logged in
            if (userId != 0) {
                // These codes match those produced by Reminder.mapEventType, and any unknown code
                // falls back to an event notification.
                NotificationHelper.NotificationType notificationType = (
                        type == 2 ? NotificationHelper.NotificationType.APP_REMINDER_TODO :
                                (type == 3 ? NotificationHelper.NotificationType.APP_REMINDER_EXAM :
                                        (type == 4 ? NotificationHelper.NotificationType.APP_REMINDER_CAMPUS_EVENT :
                                                (type == 1 ? NotificationHelper.NotificationType.APP_REMINDER_EVENT :
                                                        NotificationHelper.NotificationType.APP_REMINDER_EVENT))));

                // The notification time is recorded before the notification is shown, so a later
                // rescheduleAll skips an alarm time already notified.
                markNotified(id, type);
                NotificationHelper.showNotification(context, notificationType.name(), id, title, message, null);
            }
        }
    }

    /**
     * Each reminder goes through cancelAlarm, so this deletes every stored row of the current user
     * as well as the alarms.
     */
    public void cancelAlarms() {
        for (Reminder r : (List<Reminder>) queryReminders()) {
            cancelAlarm(r.type, r.reminderId);
        }
    }

    public void clearAlarms() {
        cancelAlarms();
    }

    /**
     * The type only selects the row to delete. The alarm is found by the request code derived from
     * the id alone.
     */
    public void cancelAlarm(int type, long id) {
        long uniqueCode = id;

        PendingIntent alarmIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request code and target component match those used by scheduleAlarm, so this
            // PendingIntent identifies the armed alarm even without its extras.
            alarmIntent = PendingIntent.getBroadcast(context, (int) uniqueCode, createAlarmIntent(context), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            alarmIntent = PendingIntent.getBroadcast(context, (int) uniqueCode, createAlarmIntent(context), PendingIntent.FLAG_CANCEL_CURRENT);
        }
        alarmManager.cancel(alarmIntent);
        deleteReminder(id, type);
    }

    public void setContext(Context context) {
        // Replaces the context used for later intents and alarms.
        this.context = context;
    }

    public void setUserId(long userId) {
        // Changes which rows later calls see; it neither reschedules nor cancels anything on its
        // own.
        this.userId = userId;
    }
}
