/*
 * Runs the screen-on job: enqueue builds a one-time request tagged "screen_on" and hands it to
 * WorkManager, and doWork launches runScreenOnWorkerJob2 in the n_2.c() scope, as enqueue also
 * does when WorkManager is unavailable.
 */
package com.pelsavio.tmmssuite.broadcast

import android.content.Context
import android.os.Build
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import app.AppContextHolder
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.ListenableWorker
import androidx.work.t_2
import app.Utils
import app.broadcast.runScreenOnWorkerJob2
import com.google.gson.internal.n_2
import kotlinx.coroutines.launch

class MainServiceScreenOnWorker(context: Context, params: WorkerParameters): Worker(context, params) {
    companion object {
        @JvmField
        val companionInstance: t_2 = t_2(20, 0)

        /** Queues the screen-on work (expedited from Android 12); without WorkManager it runs at once. */
        @JvmStatic
        fun enqueue() {
            val builder = OneTimeWorkRequest.Builder(MainServiceScreenOnWorker::class.java).addTag("screen_on")
            // The request is marked expedited only from API 31, and if the expedited quota is used
            // up, RUN_AS_NON_EXPEDITED_WORK_REQUEST lets it run as ordinary work rather than be
            // dropped.
            if (Build.VERSION.SDK_INT >= 31) {
                builder.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            }
            try {
                WorkManager.getInstance(AppContextHolder.appContext).enqueue(builder.build())
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                n_2.c().launch { runScreenOnWorkerJob2() }
            }
        }
    }

    override fun doWork(): ListenableWorker.Result {
        Utils.logNoticeTagged("ScreenOffOnWorker", "ScreenOnWorker-start")
        n_2.c().launch { runScreenOnWorkerJob2() }
        return ListenableWorker.Result.success()
    }
}
