/*
 * A WorkManager coroutine job: only once the EULA has been accepted, it asks BillingManager to
 * recheck pending purchases, tagging the call "scheduled-worker".
 */
package com.pelsavio.tmmssuite.consumer.license.billing

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.AppContextHolder
import billing2.BillingManager
import com.pelsavio.tmmssuite.service.PreferenceHelper

/**
 * 背景補救 pending purchase 的 [CoroutineWorker]。
 *
 * EULA 已同意時執行 [BillingManager.checkPendingPurchases]。
 */
class BillingPurchaseRecoverWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        if (PreferenceHelper.getInstance(AppContextHolder.context).eulaAccepted) {
            BillingManager.checkPendingPurchases("scheduled-worker")
        }
        // Success is returned whether the EULA check ran or skipped the purchase check, so this
        // method never requests a retry.
        return Result.success()
    }
}
