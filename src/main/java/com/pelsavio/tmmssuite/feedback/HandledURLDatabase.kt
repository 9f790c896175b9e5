/*
 * Backs one Room database file, handled_url.db, opened on the first use of instance with the
 * application context. Room generates the DAO behind the abstract getter.
 */
package com.pelsavio.tmmssuite.feedback

import androidx.room.Room
import androidx.room.RoomDatabase
import app.AppContextHolder
import app.worker.TaskExecutors
import malicious.url.feedback.HandledUrlDao
import malicious.url.feedback.StoreEncodedUrlJob

/**
 * The URLs the user gave feedback on in the malicious URL popup (handled_url: the URL in Base64,
 * its status and when).
 */
abstract class HandledURLDatabase : RoomDatabase() {
    abstract fun getHandledUrlDao(): HandledUrlDao

    /** Stores the status of url (1 submitted, 2 closed), off the calling thread. */
    fun updateStatus(url: String, status: Int) {
        TaskExecutors.getInstance().singleExecutor.execute {
            StoreEncodedUrlJob(url, this, status).run()
        }
    }

    companion object {
        @JvmStatic
        val instance: HandledURLDatabase by lazy {
            Room.databaseBuilder(AppContextHolder.context, HandledURLDatabase::class.java, "handled_url.db").build()
        }
    }
}
