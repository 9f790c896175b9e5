/*
 * Schedules a periodic WorkManager job under one unique name that asks for the licence again.
 * Opening subscription management starts or restarts the schedule, and cancelCheck stops it. Each
 * run only starts the licence request and reports success, so the schedule goes on until it is
 * cancelled.
 */
package com.pelsavio.tmmssuite.license

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.AppContextHolder
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.service.PreferenceHelper
import java.util.concurrent.TimeUnit

/**
 * While a subscription has a payment problem, asks the licence server for the licence again now
 * and then, so the app sees when the user has fixed the payment.
 */
class PaymentStatusWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): ListenableWorker.Result {
        NetworkJobManager.getInstance(applicationContext).startGetLicense(false, false)
        // The run reports success whatever the licence request later returns, so WorkManager never
        // retries a run and only the period paces the checks.
        return ListenableWorker.Result.success()
    }

    companion object {
        /**
         * Scheduling and cancelling both use this name, so they act on the same single schedule.
         */
        private const val WORK_NAME = "payment_status_check"
        /** Hours between two checks when the setting holds none. */
        private const val DEFAULT_INTERVAL_HOURS = 6L

        /** The user went to Play to fix the payment: the licence is checked periodically from now. */
        @JvmStatic
        fun onSubscriptionManagementOpened() {
            val context = AppContextHolder.context
            // A setting of 0 or below falls back to 6 hours; a setting of 12 gives a check every
            // 12 hours.
            val hours = PreferenceHelper.getInstance(context).getFetchLicenseIntervalForPaymentFailure()
                .toLong().takeIf { it > 0 } ?: DEFAULT_INTERVAL_HOURS
            val request = PeriodicWorkRequest.Builder(PaymentStatusWorker::class.java, hours, TimeUnit.HOURS).build()
            // REPLACE drops any existing schedule, so opening management again restarts it with
            // the current interval instead of adding a second one.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.REPLACE, request)
        }

        /** The payment is fixed or the subscription ended: no more checks. */
        @JvmStatic
        fun cancelCheck() {
            WorkManager.getInstance(AppContextHolder.context).cancelUniqueWork(WORK_NAME)
        }
    }
}
