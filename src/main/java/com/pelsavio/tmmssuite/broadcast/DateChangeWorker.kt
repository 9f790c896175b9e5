/*
 * Runs the date-change job from WorkManager: doWork logs a start notice, launches
 * DateChangeCoroutine on the main dispatcher in the scope returned by n_2.c(), and reports success
 * straight away.
 */
package com.pelsavio.tmmssuite.broadcast

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.ListenableWorker
import androidx.work.t_2
import app.Utils
import app.broadcast.DateChangeCoroutine
import com.google.gson.internal.n_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DateChangeWorker(context: Context, params: WorkerParameters): Worker(context, params) {
    companion object {
        @JvmField
        val companionInstance: t_2 = t_2(18, 0)
    }

    @Suppress("UNCHECKED_CAST")
    override fun doWork(): ListenableWorker.Result {
        Utils.logNoticeTagged("DateChangeWorker", "DateChangeWorker-start")
        // The launch does not suspend doWork, so success is returned before the coroutine
        // finishes, and a failure inside it never reaches WorkManager.
        n_2.c().launch(Dispatchers.Main, kotlinx.coroutines.CoroutineStart.DEFAULT, DateChangeCoroutine(null) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
        return ListenableWorker.Result.success()
    }
}
