/*
 * Rechecks intro-price eligibility through WorkManager: schedule queues one unique one-time
 * request that fires after a day, and doWork launches IntroPriceChecker.checkEligibility in the
 * n_2.c() scope and returns success without waiting.
 */
package com.pelsavio.tmmssuite.broadcast

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.t_2
import app.AppContextHolder
import java.util.concurrent.TimeUnit
import billing2.IntroPriceChecker
import com.google.gson.internal.n_2
import kotlinx.coroutines.launch

class IntroPriceNoticeCheckWorker(context: Context, params: WorkerParameters): Worker(context, params) {
    companion object {
        @JvmField
        val companionInstance: t_2 = t_2(19, 0)

        /** Checks the intro-price offer again in a day; a newer schedule replaces an older one. */
        @JvmStatic
        fun schedule() {
            val request = OneTimeWorkRequest.Builder(IntroPriceNoticeCheckWorker::class.java)
                .setInitialDelay(1, TimeUnit.DAYS)
                .build()
            // Under REPLACE, a pending request with the same unique name is cancelled, so each
            // call pushes the check to a full day after the latest call.
            WorkManager.getInstance(AppContextHolder.context)
                .enqueueUniqueWork("intro_price_notice_check", ExistingWorkPolicy.REPLACE, request)
        }
    }

    override fun doWork(): ListenableWorker.Result {
        // Because launch returns at once, the check's outcome never changes the Result.
        n_2.c().launch { IntroPriceChecker.checkEligibility() }
        return ListenableWorker.Result.success()
    }
}
