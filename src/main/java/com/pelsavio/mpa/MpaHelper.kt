/*
 * getManager creates the single instance on its first call and keeps only the application context;
 * executors.executor is one worker thread, so tasks posted to it run one at a time in submission
 * order.
 */
package com.pelsavio.mpa

import android.content.Context
import java.util.concurrent.Executor

/**
 * Runs MPA work (start, feedback upload) in order on one thread.
 */
class MpaHelper private constructor(@JvmField val context: Context) {
    class Executors internal constructor() {
        @JvmField
        val executor: Executor = java.util.concurrent.Executors.newSingleThreadExecutor()
    }

    @JvmField
    val executors = Executors()

    companion object {
        @Volatile
        private var instance: MpaHelper? = null

        @JvmStatic
        @Synchronized
        fun getManager(context: Context): MpaHelper =
            instance ?: MpaHelper(context.applicationContext).also { instance = it }
    }
}
