/*
 * Opens the app event SQLite database at schema version 2 and creates a single app_event table
 * with an integer _id primary key and an app_event_json text column; onUpgrade runs no statements,
 * so existing tables stay as they are.
 */
package app.analytics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppEventDatabaseHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 2;

    public AppEventDatabaseHelper(Context context, String databaseName) {
        super(context, databaseName, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String query = "CREATE TABLE app_event (_id integer, app_event_json text,  primary key (_id));";
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
