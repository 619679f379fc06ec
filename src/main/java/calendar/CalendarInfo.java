/*
 * Describes one calendar row from the Android calendars provider and supplies the column and
 * parameter names that CalendarManager uses to query, create and update calendars. queryAll and
 * queryByUri both request PROJECTION, and fromCursor reads a positioned row by fixed positions
 * within it.
 */
package calendar;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

public class CalendarInfo {

    /**
     * Written as the account type of calendars that CalendarManager creates, and compared with
     * accountType to tell them apart from other calendars.
     */
    public static final String LOCAL_ACCOUNT_NAME = getLocalAccountName();

    public static final int OWNER_ACCESS_LEVEL = getOwnerAccessLevel();

    public final long id;
    public final String name;
    public final String displayName;
    public final String accountName;
    public final String accountType;
    public final int color;

    /**
     * The order fixes the positions fromCursor reads: 0 _id, 1 account name, 2 account type, 3
     * name, 4 display name, 5 color.
     */
    private static final String[] PROJECTION = {
            "_id", accountNameColumn(), accountTypeColumn(), nameColumn(), displayNameColumn(),
            colorColumn()};

    private CalendarInfo(long id, String name, String displayName, String accountName, String accountType, int color) {
        this.id = id;
        this.name = name;
        this.displayName = displayName;
        this.accountName = accountName;
        this.accountType = accountType;
        this.color = color;
    }

    public static Cursor queryAll(Context context) {
        return context.getContentResolver().query(getContentUri(), PROJECTION, null, null, null);
    }

    public static Cursor queryByUri(Context context, Uri uri) {
        return context.getContentResolver().query(uri, PROJECTION, null, null, null);
    }

    /**
     * Reads the current row without moving or closing the cursor; it is only valid for cursors
     * requested with PROJECTION.
     */
    public static CalendarInfo fromCursor(Cursor cursor) {
        final long id = cursor.getLong(0);
        final String name = cursor.getString(3);
        final String displayName = cursor.getString(4);
        final String accountName = cursor.getString(1);
        final String accountType = cursor.getString(2);
        final int color = cursor.getInt(5);
        return new CalendarInfo(id, name, displayName, accountName, accountType, color);
    }

    public static String accountNameColumn() {
        return "account_name";
    }

    public static String accountTypeColumn() {
        return "account_type";
    }

    private static String getLocalAccountName() {
        return "LOCAL";
    }

    private static int getOwnerAccessLevel() {
        return 700;
    }

    public static String accessLevelColumn() {
        return "calendar_access_level";
    }

    public static String colorColumn() {
        return "calendar_color";
    }

    public static String displayNameColumn() {
        return "calendar_displayName";
    }

    /**
     * Name of the query parameter set to true on the insert URI in CalendarManager.insertCalendar.
     */
    public static String callerIsSyncAdapterParam() {
        return "caller_is_syncadapter";
    }

    public static Uri getContentUri() {
        return CalendarContract.Calendars.CONTENT_URI;
    }

    public static String nameColumn() {
        return "name";
    }

    public static String syncEventsColumn() {
        return "sync_events";
    }

    public static String visibleColumn() {
        return "visible";
    }
}
