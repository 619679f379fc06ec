// Stand-in for Android's calendar provider (the device's calendars, a host part that Robolectric lacks): the Calendars and Events tables of CalendarContract in a SQLite database on the device, for the queries, inserts, updates and deletes that the app makes.
package provider.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;

import java.util.Arrays;

public final class StandInCalendarProvider extends ContentProvider {

    private static final int CALENDARS = 1, CALENDAR_ID = 2, EVENTS = 3, EVENT_ID = 4;
    private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URIS.addURI(CalendarContract.AUTHORITY, "calendars", CALENDARS);
        URIS.addURI(CalendarContract.AUTHORITY, "calendars/#", CALENDAR_ID);
        URIS.addURI(CalendarContract.AUTHORITY, "events", EVENTS);
        URIS.addURI(CalendarContract.AUTHORITY, "events/#", EVENT_ID);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // On the device, so the calendars outlive the app's launches.
        db = getContext().openOrCreateDatabase("standin_calendar.db", 0, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT,"
                + " name TEXT, calendar_displayName TEXT, calendar_color INTEGER, calendar_access_level INTEGER, visible INTEGER, sync_events INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT, description TEXT,"
                + " eventLocation TEXT, eventColor INTEGER, dtstart INTEGER, dtend INTEGER, eventTimezone TEXT, allDay INTEGER, rrule TEXT,"
                + " duration TEXT, lastDate INTEGER, customAppPackage TEXT, customAppUri TEXT)");
        // As Android's: a deleted calendar takes its events along.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS calendar_cleanup DELETE ON Calendars BEGIN DELETE FROM Events WHERE calendar_id = old._id; END");
        return true;
    }

    @Override
    public void shutdown() {
        db.close();
    }

    private static int match(Uri uri) {
        int match = URIS.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    private static String table(Uri uri) {
        return match(uri) <= CALENDAR_ID ? "Calendars" : "Events";
    }

    /** The selection, narrowed to the row that a URI ending in an id names. */
    private static String where(Uri uri, String selection) {
        int match = match(uri);
        if (match != CALENDAR_ID && match != EVENT_ID) {
            return selection;
        }
        return selection == null ? "_id = ?" : "(" + selection + ") AND _id = ?";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        int match = match(uri);
        if (match != CALENDAR_ID && match != EVENT_ID) {
            return selectionArgs;
        }
        String[] args = selectionArgs == null ? new String[1] : Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
        args[args.length - 1] = uri.getLastPathSegment();
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values = new ContentValues(values);
        if (match(uri) == CALENDARS) {
            // As Android's: a calendar's account is written by a sync adapter only, which names it in the URI.
            String account = uri.getQueryParameter(Calendars.ACCOUNT_NAME);
            String type = uri.getQueryParameter(Calendars.ACCOUNT_TYPE);
            if (!"true".equals(uri.getQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER)) || account == null || type == null) {
                throw new IllegalArgumentException("Only sync adapters may write to account_name: " + uri);
            }
            values.put(Calendars.ACCOUNT_NAME, account);
            values.put(Calendars.ACCOUNT_TYPE, type);
        }
        long id = db.insertOrThrow(table(uri), null, values);
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
