/*
 * Static operations over the Android calendar provider, built on CalendarInfo and CalendarEvent:
 * listing, finding or creating local calendars, deleting calendars and events, and searching
 * events. Event searches go through queryEvents, which turns a raw SQL selection into a list and
 * closes its cursor. findConflictingEvents then narrows that list in memory with an EventFilter.
 * Calendar creation inserts through a sync-adapter URI and reads the new row back by the returned
 * URI.
 */
package calendar;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.json.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class CalendarManager {

    /**
     * The account type is always LOCAL_ACCOUNT_NAME. The same account name and type are added to
     * the URI as query parameters together with the sync adapter flag. After the insert, the new
     * row is read back by its returned URI, so the caller gets the id the provider assigned.
     */
    private static CalendarInfo insertCalendar(Context context, String accountName, String calendarName, String displayName, int color) {
        Uri contentUri = CalendarInfo.getContentUri();

        ContentValues values = new ContentValues();
        values.put(CalendarInfo.accountNameColumn(), accountName);
        values.put(CalendarInfo.accountTypeColumn(), CalendarInfo.LOCAL_ACCOUNT_NAME);
        values.put(CalendarInfo.nameColumn(), calendarName);
        values.put(CalendarInfo.displayNameColumn(), displayName);
        values.put(CalendarInfo.colorColumn(), color);
        values.put(CalendarInfo.accessLevelColumn(), CalendarInfo.OWNER_ACCESS_LEVEL);
        values.put(CalendarInfo.visibleColumn(), 1);
        values.put(CalendarInfo.syncEventsColumn(), 1);

        Uri uri = contentUri.buildUpon()
                .appendQueryParameter(CalendarInfo.callerIsSyncAdapterParam(), "true")
                .appendQueryParameter(CalendarInfo.accountNameColumn(), accountName)
                .appendQueryParameter(CalendarInfo.accountTypeColumn(), CalendarInfo.LOCAL_ACCOUNT_NAME)
                .build();

        Uri insertUri = context.getContentResolver().insert(uri, values);
        Cursor cursor = CalendarInfo.queryByUri(context, insertUri);
        // Positions the cursor on the returned row before fromCursor reads it.
        cursor.moveToNext();
        CalendarInfo calendarInfo = CalendarInfo.fromCursor(cursor);
        cursor.close();
        return calendarInfo;
    }

    /**
     * Deletes by appending the id to the calendars URI rather than through a selection.
     */
    public static void deleteCalendar(Context context, long calendarId) {
        Uri uri = ContentUris.withAppendedId(CalendarInfo.getContentUri(), calendarId);
        if (uri != null) {
            context.getContentResolver().delete(uri, null, null);
        }
    }

    public static void deleteEvent(Context context, long eventId) {
        Uri uri = ContentUris.withAppendedId(CalendarEvent.getContentUri(), eventId);
        if (uri != null) {
            context.getContentResolver().delete(uri, null, null);
        }
    }

    /**
     * A null argument becomes the text "null" through String.valueOf and is compared as that
     * literal. Only the first matching event is deleted, even when several share the package and
     * URI.
     */
    public static void deleteEventByCustomApp(Context context, String customAppPackage, String customAppUri) {
        // quotes are doubled so the values stay inside the SQL string literals
        List<CalendarEvent> eventList = queryEvents(context,
                CalendarEvent.EventColumns.CUSTOM_APP_PACKAGE_COLUMN + " = '" + String.valueOf(customAppPackage).replace("'", "''") + "' and " +
                        CalendarEvent.EventColumns.CUSTOM_APP_URI_COLUMN + " = '" + String.valueOf(customAppUri).replace("'", "''") + "'");
        if (eventList != null && eventList.size() > 0) {
            deleteEvent(context, eventList.get(0).id);
        }
    }

    /**
     * Returns every event, recurring or not, with that package in the given calendar; the id is
     * embedded as a quoted literal.
     */
    public static List<CalendarEvent> getEventsByCustomAppAndCalendar(Context context, String customAppPackage, long calendarId) {
        return queryEvents(context,
                CalendarEvent.EventColumns.CUSTOM_APP_PACKAGE_COLUMN + " = '" + String.valueOf(customAppPackage).replace("'", "''") + "'" +
                        " AND " + CalendarEvent.EventColumns.CALENDAR_ID_COLUMN + " = '" + calendarId + "'");
    }

    /**
     * Never returns null: a null cursor gives an empty list, and the cursor is closed even when
     * reading a row throws.
     */
    private static List<CalendarEvent> queryEvents(Context context, String selection) {
        List<CalendarEvent> results = new ArrayList<>();
        Cursor cursor = CalendarEvent.queryEventsBySelection(context, selection);
        if (cursor == null) {
            return results;
        }

        try {
            while (cursor.moveToNext()) {
                CalendarEvent event = CalendarEvent.fromCursor(cursor);
                results.add(event);
            }
        } finally {
            cursor.close();
        }

        return results;
    }

    /**
     * Holds the time range plus the in-memory rules applied by matches. includedIds starts empty,
     * so no event passes unless setIncludedIds supplies ids; the setters return this for chaining.
     */
    public static final class EventFilter {
        private final long start;
        private final long end;
        private String customAppUri = null;
        private Set<Long> includedIds = new TreeSet<>();
        private Set<String> excludedIds = new TreeSet<>();
        private String idPrefix = "";

        public EventFilter(long start, long end) {
            this.start = start;
            this.end = end;
        }

        /**
         * Rejects, in order: null and recurring events (non-empty rrule); events whose calendarId
         * is not in includedIds; events whose customAppPackage equals the value set by
         * setCustomAppUri; and events whose idPrefix plus calendarId string is in excludedIds. For
         * example, prefix "cal_" and calendarId 7 are checked as "cal_7". A null excludedIds
         * excludes nothing, while a null includedIds rejects everything.
         */
        private boolean matches(final CalendarEvent calendarEvent) {
            if (calendarEvent == null || !CommonUtils.isEmpty(calendarEvent.rrule)) {
                return false; // recurring events are skipped
            }

            if (includedIds == null || !includedIds.contains(calendarEvent.calendarId)) {
                return false;
            }

            if (customAppUri != null && customAppUri.equals(calendarEvent.customAppPackage)) {
                return false;
            }

            return excludedIds == null || !excludedIds.contains(idPrefix + calendarEvent.calendarId);
        }

        public EventFilter setCustomAppUri(String customAppUri) {
            this.customAppUri = customAppUri;
            return this;
        }

        public EventFilter setExcludedIds(Set<String> excludedIds) {
            this.excludedIds = excludedIds;
            return this;
        }

        public EventFilter setIncludedIds(Set<Long> includedIds) {
            this.includedIds = includedIds;
            return this;
        }

        public EventFilter setIdPrefix(String idPrefix) {
            this.idPrefix = idPrefix;
            return this;
        }
    }

    public static List<CalendarInfo> queryCalendars(Context context, boolean local) {
        List<CalendarInfo> results = new ArrayList<CalendarInfo>();

        Cursor cursor = CalendarInfo.queryAll(context);
        if (cursor == null) {
            return results;
        }

        try {
            while (cursor.moveToNext()) {
                CalendarInfo calendarInfo = CalendarInfo.fromCursor(cursor);
                boolean isLocal = CalendarInfo.LOCAL_ACCOUNT_NAME.equals(calendarInfo.accountType);
                // Keeps rows whose local status equals the local argument: local calendars for
                // true, all others for false.
                if (local && isLocal || !local && !isLocal) {
                    results.add(calendarInfo);
                }
            }
        } finally {
            cursor.close();
        }

        return results;
    }

    /**
     * Looks only at local calendars and matches on account name and calendar name. displayName and
     * color are used only when creating, so an existing calendar keeps its own. accountName and
     * calendarName must be non-null.
     */
    public static CalendarInfo getOrCreateCalendar(Context context, String accountName, String calendarName, String displayName, int color) {
        List<CalendarInfo> calendars = queryCalendars(context, true);
        // check whether this calendar exists
        for (CalendarInfo calendarInfo: calendars) {
            if (accountName.equals(calendarInfo.accountName) && calendarName.equals(calendarInfo.name)) {
                return calendarInfo;
            }
        }

        return insertCalendar(context, accountName, calendarName, displayName, color);
    }

    /**
     * The three clauses joined with "or" need no parentheses, because SQL binds and tighter than
     * or. With start 100 and end 200, an event from 50 to 250 is caught by the first clause, one
     * from 150 to 300 by the second, and one from 50 to 150 by the third. The query result is then
     * filtered with EventFilter.matches.
     */
    public static ArrayList<CalendarEvent> findConflictingEvents(Context context, EventFilter filter) {
        final ArrayList<CalendarEvent> result = new ArrayList<>();

        // The bounds are numbers concatenated into the selection. An event ending exactly at
        // start or starting exactly at end is not selected.
        final String eventStartsAndFinishesWithinRange = "dtstart <= " + filter.start + " and dtend >= " + filter.end;
        final String eventStartsDuringRange = "dtstart >= " + filter.start + " and dtstart < "  + filter.end;
        final String eventFinishesDuringRange = "dtend > " + filter.start + " and dtend <= "  + filter.end;
        final List<CalendarEvent> events = queryEvents(context, eventStartsAndFinishesWithinRange + " or " +
                eventStartsDuringRange + " or " + eventFinishesDuringRange);
        for (CalendarEvent event: events) {
            if (filter.matches(event)) {
                result.add(event);
            }
        }
        return result;
    }

    /**
     * Changes only the color column of the calendar row addressed by its id.
     */
    public static void updateCalendarColor(Context context, long calendarId, int color) {
        Uri uri = ContentUris.withAppendedId(CalendarInfo.getContentUri(), calendarId);
        ContentValues values = new ContentValues();
        values.put(CalendarInfo.colorColumn(), color);
        context.getContentResolver().update(uri, values, null, null);
    }
}
