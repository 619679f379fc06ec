/*
 * Declares the Room database for ScheduleItem rows at schema version 1 and gives out one instance
 * for the whole process, built on first request.
 */
package com.jalladex.controller.service.reschedule.model.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.schedule5.ScheduleDao;
import app.schedule5.ScheduleItem;

@Database(entities = {ScheduleItem.class}, version = 1, exportSchema = false)
public abstract class ScheduleDB extends RoomDatabase {
    
    private static volatile ScheduleDB instance;
    
    public static ScheduleDB getInstance(final Context context) {
        if (instance == null) {
            synchronized (ScheduleDB.class) {
                if (instance == null) {
                    // Only the first call's context is used. The locked re-check on the volatile
                    // field stops a second instance from being built.
                    instance = Room.databaseBuilder(context, ScheduleDB.class, "schedule-db-v3").build();
                }
            }
        }
        return instance;
    }
    public abstract ScheduleDao getScheduleDao();
    
}
