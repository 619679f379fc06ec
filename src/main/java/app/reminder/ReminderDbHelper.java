/*
 * Opens the reminders SQLite database at schema version 3. Fresh installs get the full table, and
 * older files gain the newer columns.
 */
package app.reminder;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ReminderDbHelper extends SQLiteOpenHelper {

    public ReminderDbHelper(Context context, String name) {
        super(context, name, null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key is (_id, OLLCurrentAppUserId, type), so the same id may exist once per
        // user and type. Replace-on-conflict inserts overwrite by this key.
        String create = "CREATE TABLE reminder (_id integer, OLLCurrentAppUserId integer, type integer, recuring integer, recuringTimeInfo string, startTime integer, title string, message string, initialAlertTime integer, lastNotifiedTime integer,  primary key (_id, OLLCurrentAppUserId, type));";
        db.execSQL(create);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps add up, so a version 1 file receives both columns. Both columns default to -1
        // for rows that already exist.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE reminder ADD COLUMN initialAlertTime INTEGER DEFAULT -1");
        }
        if (oldVersion < 3) {
            db.execSQL("ALTER TABLE reminder ADD COLUMN lastNotifiedTime INTEGER DEFAULT -1");
        }
    }
}
