/*
 * Builds the database lazily with double-checked locking on the class; instance is volatile, so a
 * thread reading it outside the lock sees a fully built object.
 */
package com.pelsavio.callblock.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import calllog.CallHistoryDao;

/**
 * Room database of the call-block history (file callblock.db, table CallHistory), one shared instance.
 */
public abstract class CallDataBase extends RoomDatabase {
    public static volatile CallDataBase instance;

    public static CallDataBase getInstance(Context context) {
        if (instance == null) {
            synchronized (CallDataBase.class) {
                if (instance == null) {
                    // The application context keeps the singleton from holding an activity.
                    // Main-thread queries are allowed. A schema version change with no migration
                    // drops and rebuilds the tables, losing the stored history.
                    instance = Room.databaseBuilder(context.getApplicationContext(), CallDataBase.class, "callblock.db")
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract CallHistoryDao callHistoryDao();
}
