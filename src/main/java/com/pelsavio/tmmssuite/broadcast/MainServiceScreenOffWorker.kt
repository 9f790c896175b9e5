/*
 * Runs the screen-off job: doWork logs a start notice and launches runScreenOffWorkerJob in the
 * n_2.c() scope, while doScreenOffWork calls the same job directly and suspends until it returns.
 */
package com.pelsavio.tmmssuite.broadcast

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.ListenableWorker
import app.Utils
import app.broadcast.runScreenOffWorkerJob
import com.google.gson.internal.n_2
import kotlinx.coroutines.launch

class MainServiceScreenOffWorker(context: Context, params: WorkerParameters): Worker(context, params) {
    companion object {
        /** The screen-off work itself, for when WorkManager can't take it. */
        @JvmStatic
        suspend fun doScreenOffWork() = runScreenOffWorkerJob()
    }

    override fun doWork(): ListenableWorker.Result {
        Utils.logNoticeTagged("ScreenOffOnWorker", "ScreenOffWorker-start")
        n_2.c().launch { runScreenOffWorkerJob() }
        // Success is reported before the launched job ends.
        return ListenableWorker.Result.success()
    }
}
