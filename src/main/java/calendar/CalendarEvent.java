/*
 * Maps rows of the Android calendar events provider to immutable CalendarEvent objects and back.
 * Column names are fixed strings exposed through EventColumns, whose PROJECTION sets the column
 * order that the index constants and fromCursor rely on. Reading goes through
 * queryEventsBySelection and then fromCursor on each row. Writing goes through insertEvent or
 * updateEvent, both of which build their values with buildContentValues. Each written row gets
 * either a dtend or a duration value, and the other column is written as null.
 */
package calendar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import app.json.CommonUtils;

public class CalendarEvent {

    /**
     * Column names come from the private static methods of the outer class, and PROJECTION lists
     * them after _id, so its positions are what the index constants of CalendarEvent must match.
     */
    public abstract static class EventColumns {
        public static final String CALENDAR_ID_COLUMN = calendarIdColumn();
        public static final String TITLE_COLUMN = titleColumn();
        public static final String DESCRIPTION_COLUMN = descriptionColumn();
        public static final String EVENT_LOCATION_COLUMN = eventLocationColumn();
        public static final String EVENT_COLOR_COLUMN = eventColorColumn();
        public static final String DTSTART_COLUMN = dtstartColumn();
        public static final String DTEND_COLUMN = dtendColumn();
        public static final String EVENT_TIMEZONE_COLUMN = eventTimezoneColumn();
        public static final String ALL_DAY_COLUMN = allDayColumn();
        public static final String RRULE_COLUMN = rruleColumn();
        public static final String DURATION_COLUMN = durationColumn();
        public static final String LAST_DATE_COLUMN = lastDateColumn();
        public static final String CUSTOM_APP_PACKAGE_COLUMN = customAppPackageColumn();
        public static final String CUSTOM_APP_URI_COLUMN = customAppUriColumn();

        /**
         * Fifteen columns in this order; reordering or inserting one here must be mirrored in the
         * index constants, or fromCursor reads the wrong column.
         */
        public static final String[] PROJECTION = {
                "_id", CALENDAR_ID_COLUMN, TITLE_COLUMN, DESCRIPTION_COLUMN, EVENT_LOCATION_COLUMN, EVENT_COLOR_COLUMN,
                DTSTART_COLUMN, DTEND_COLUMN, EVENT_TIMEZONE_COLUMN, ALL_DAY_COLUMN, RRULE_COLUMN, DURATION_COLUMN, LAST_DATE_COLUMN,
                CUSTOM_APP_PACKAGE_COLUMN, CUSTOM_APP_URI_COLUMN};

    }

    private static int spareIndex = 15;

    /**
     * Positions in EventColumns.PROJECTION: _id is 0 and calendar_id is 1.
     */
    private static final int ID_INDEX = 0;

    private static final int CALENDAR_ID_INDEX = ID_INDEX + 1;
    private static final int TITLE_INDEX = CALENDAR_ID_INDEX + 1;
    private static final int DESCRIPTION_INDEX = TITLE_INDEX + 1;
    /**
     * From here the offsets count from TITLE_INDEX, so eventLocation lands at 4 and customAppUri
     * at 14, the last of the fifteen projected columns.
     */
    private static final int EVENT_LOCATION_INDEX = TITLE_INDEX + 2;
    private static final int EVENT_COLOR_INDEX = TITLE_INDEX + 3;
    private static final int DTSTART_INDEX = TITLE_INDEX + 4;
    private static final int DTEND_INDEX = TITLE_INDEX + 5;
    private static final int EVENT_TIMEZONE_INDEX = TITLE_INDEX + 6;
    private static final int ALL_DAY_INDEX = TITLE_INDEX + 7;
    private static final int RRULE_INDEX = TITLE_INDEX + 8;
    private static final int DURATION_INDEX = TITLE_INDEX + 9;
    private static final int LAST_DATE_INDEX = TITLE_INDEX + 10;
    private static final int CUSTOM_APP_PACKAGE_INDEX = TITLE_INDEX + 11;
    private static final int CUSTOM_APP_URI_INDEX = TITLE_INDEX + 12;

    /**
     * Takes every column value; lastDate is boxed so that a missing value can be kept as null
     * rather than 0.
     */
    public CalendarEvent(long id, long calendarId, String title, String description, String eventLocation,
                  long eventColor, long dtstart, long dtend, String eventTimezone, long allDay, String rrule,
                  String duration, Long lastDate, String customAppPackage, String customAppUri) {
        this.id = id;
        this.calendarId = calendarId;
        this.title = title;
        this.description = description;
        this.eventLocation = eventLocation;
        this.eventColor = eventColor;
        this.dtstart = dtstart;
        this.dtend = dtend;
        this.eventTimezone = eventTimezone;
        this.allDay = allDay;
        this.rrule = rrule;
        this.duration = duration;
        this.lastDate = lastDate;
        this.customAppPackage = customAppPackage;
        this.customAppUri = customAppUri;
    }

    public final long id;
    public final String title;
    public final String description;
    private final String eventLocation;
    private final long eventColor;
    public final long dtstart;
    public final long dtend;
    private final String eventTimezone;
    public final long allDay;
    public final String rrule; // recurrence rule
    private final String duration;
    /**
     * Boxed so an absent last date stays null; buildContentValues then writes null into the
     * column.
     */
    private final Long lastDate;
    public final long calendarId; // calendar this event belongs to
    public final String customAppPackage;
    public final String customAppUri;

    private static String lastDateColumn() {
        return "lastDate";
    }

    private static String eventLocationColumn() {
        return "eventLocation";
    }

    private static String rruleColumn() {
        return "rrule";
    }

    private static String eventTimezoneColumn() {
        return "eventTimezone";
    }

    private static String titleColumn() {
        return "title";
    }

    /**
     * The same provider URI serves queries, inserts and updates here, and id-based deletes in
     * CalendarManager.
     */
    public static Uri getContentUri() {
        return CalendarContract.Events.CONTENT_URI;
    }

    /**
     * @param context application context
     * @param calendarId id of calendar to which this event will be added
     * @param event event to be added
     */
    public static void insertEvent(Context context, Long calendarId, CalendarEvent event) {
        final ContentResolver contentResolver = context.getContentResolver();

        // The calendarId argument, not event.calendarId, decides which calendar the new row
        // belongs to.
        ContentValues values = buildContentValues(calendarId, event);

        // The URI of the new row returned by insert is discarded, so the new event id is not
        // handed back to the caller.
        contentResolver.insert(getContentUri(), values);
    }

    /**
     * @param context application context
     * @param calendarId id of calendar of event to be updated
     * @param eventId id of event to be updated
     * @param event event to be used as new event
     */
    public static void updateEvent(Context context, Long calendarId, Long eventId, CalendarEvent event) {
        final ContentResolver contentResolver = context.getContentResolver();

        ContentValues values = buildContentValues(calendarId, event);

        // The selection matches the row whose _id equals eventId, built by string concatenation
        // with no selection arguments. The calendar_id column is also overwritten with calendarId,
        // so an update can move the event to another calendar.
        contentResolver.update(getContentUri(), values, CalendarContract.Events._ID + " = " + eventId, null);
    }

    /**
     * Writes every column except _id. The dtend and duration values exclude each other: an empty
     * duration (per CommonUtils.isEmpty) writes dtend and clears duration, otherwise dtend is
     * cleared and duration is written. For example, an event with duration "PT1H" stores dtend as
     * null whatever its dtend field holds.
     */
    private static ContentValues buildContentValues(Long calendarId, CalendarEvent event) {
        ContentValues values = new ContentValues();

        values.put(EventColumns.CALENDAR_ID_COLUMN, calendarId);
        values.put(EventColumns.TITLE_COLUMN, event.title);
        values.put(EventColumns.DESCRIPTION_COLUMN, event.description);
        values.put(EventColumns.EVENT_LOCATION_COLUMN, event.eventLocation);
        values.put(EventColumns.EVENT_COLOR_COLUMN, event.eventColor);
        values.put(EventColumns.DTSTART_COLUMN, event.dtstart);
        if (CommonUtils.isEmpty(event.duration)) {
            values.put(EventColumns.DTEND_COLUMN, event.dtend);
        } else {
            // The cast picks the String overload of put, since a bare null would be ambiguous
            // among its overloads.
            values.put(EventColumns.DTEND_COLUMN, (String) null);
        }
        values.put(EventColumns.EVENT_TIMEZONE_COLUMN, event.eventTimezone);
        values.put(EventColumns.ALL_DAY_COLUMN, event.allDay);
        values.put(EventColumns.RRULE_COLUMN, event.rrule);
        if (CommonUtils.isEmpty(event.duration)) {
            values.put(EventColumns.DURATION_COLUMN, (String) null);
        } else {
            values.put(EventColumns.DURATION_COLUMN, event.duration);
        }
        // A null lastDate is written as a null column value through the Long overload.
        values.put(EventColumns.LAST_DATE_COLUMN, event.lastDate);
        values.put(EventColumns.CUSTOM_APP_PACKAGE_COLUMN, event.customAppPackage);
        values.put(EventColumns.CUSTOM_APP_URI_COLUMN, event.customAppUri);

        return values;
    }

    private static String allDayColumn() {
        return "allDay";
    }

    private static String customAppPackageColumn() {
        return "customAppPackage";
    }

    private static String customAppUriColumn() {
        return "customAppUri";
    }

    private static String calendarIdColumn() {
        return "calendar_id";
    }

    private static String eventColorColumn() {
        return "eventColor";
    }

    private static String descriptionColumn() {
        return "description";
    }

    private static String dtendColumn() {
        return "dtend";
    }

    private static String dtstartColumn() {
        return "dtstart";
    }

    private static String durationColumn() {
        return "duration";
    }

    /**
     * The selection is passed as raw SQL with no arguments, so callers must quote and escape any
     * values they embed. The returned cursor may be null and must be closed by the caller.
     */
    public static Cursor queryEventsBySelection(Context context, String selection) {
        return context.getContentResolver().query(getContentUri(), EventColumns.PROJECTION, selection, null, null);
    }

    /**
     * Reads the row the cursor is positioned on by fixed indices, so it is only correct for
     * cursors built with EventColumns.PROJECTION, such as those from queryEventsBySelection. It
     * neither moves nor closes the cursor.
     */
    public static CalendarEvent fromCursor(Cursor cursor) {
        final long id = cursor.getLong(CalendarEvent.ID_INDEX);
        final long calendarId = cursor.getLong(CalendarEvent.CALENDAR_ID_INDEX);
        final String title = cursor.getString(CalendarEvent.TITLE_INDEX);
        final String description = cursor.getString(CalendarEvent.DESCRIPTION_INDEX);
        final String eventLocation = cursor.getString(CalendarEvent.EVENT_LOCATION_INDEX);
        final long eventColor = cursor.getLong(CalendarEvent.EVENT_COLOR_INDEX);
        final long dtstart = cursor.getLong(CalendarEvent.DTSTART_INDEX);
        final long dtend = cursor.getLong(CalendarEvent.DTEND_INDEX);
        final String eventTimezone = cursor.getString(CalendarEvent.EVENT_TIMEZONE_INDEX);
        final long allDay = cursor.getLong(CalendarEvent.ALL_DAY_INDEX);
        final String rrule = cursor.getString(CalendarEvent.RRULE_INDEX);
        final String duration = cursor.getString(CalendarEvent.DURATION_INDEX);
        // A null last date column is read as null rather than as zero.
        final Long lastDate = cursor.isNull(CalendarEvent.LAST_DATE_INDEX) ? null : cursor.getLong(CalendarEvent.LAST_DATE_INDEX);
        final String customAppPackage = cursor.getString(CalendarEvent.CUSTOM_APP_PACKAGE_INDEX);
        final String customAppUri = cursor.getString(CalendarEvent.CUSTOM_APP_URI_INDEX);

        return new CalendarEvent(id, calendarId, title, description, eventLocation, eventColor, dtstart, dtend, eventTimezone, allDay, rrule, duration, lastDate, customAppPackage, customAppUri);
    }
}
