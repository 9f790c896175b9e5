/*
 * Builds the Room chat database lazily, only once, and gives every caller the same instance. It
 * also holds a shared pool of four threads for writes.
 */
package com.pelsavio.landedor_sdk.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The chat history database (msg_table), one per process.
 */
public abstract class MsgDataBase extends RoomDatabase {
    /**
     * The field is volatile so the double-checked lock in getDatabase publishes a fully built
     * instance to other threads.
     */
    private static volatile MsgDataBase INSTANCE;
    public static final ExecutorService databaseWriteExecutor = Executors.newFixedThreadPool(4);

    public abstract MsgDao MsgDao();

    public static MsgDataBase getDatabase(final Context context) {
        if (INSTANCE == null) {
            synchronized (MsgDataBase.class) {
                if (INSTANCE == null) {
                    // The application context keeps the database from holding an activity;
                    // destructive migration means a schema change drops the stored history instead
                    // of failing.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), MsgDataBase.class, "msg_database")
                            .fallbackToDestructiveMigration()
                            // the chat screen reads its history in onCreate (MsgRepository reads on the calling thread)
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
