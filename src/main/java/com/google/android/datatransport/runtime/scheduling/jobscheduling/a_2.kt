/*
 * Dispatches one piece of follow-up work chosen by the case number given at construction. run does
 * the work inline on the calling thread, and a case not listed does nothing.
 */
package com.google.android.datatransport.runtime.scheduling.jobscheduling

import app.AppContextHolder
import app.Utils
import app.config.ExpiryNotifier
import app.inappupdate.InAppUpdateHelper
import app.inappupdate.UpdateCheckCallback
import app.notice.event.NotificationWorker
import app.scan2.ScanAgent
import com.pelsavio.tmmssuite.tracker.ABTest
import database.AppDatabaseProvider
import events.CoroutineScopes
import events.EventBus

/**
 * Runnables by case:
 * 1 the notification center's records were brought up to date: its screens reload (NotificationWorker);
 * 6 the notification that follows an auto-renewing purchase (scheduled by BillingManager);
 * 9 the licence expiry notice, 8 s after the main screen asked for it;
 * 12 an in-app update event: the update check runs; 13 an update notice event: the reminder runs
 *    when due;
 * 14 after the migration of an old version's databases: a pattern update and a scan are started;
 * 8 (WelcomeActivity's routing thread) and 15 (ScanAgent when privacy scanning stops on network
 *    errors) have no further work that the code names: they are logged.
 */
class a_2(private val caseId: Int) : Runnable {
    override fun run() {
        when (caseId) {
            // The reload is not done here; a NotificationWorker event is posted on the coroutine
            // event bus for its listeners.
            1 -> EventBus.post(CoroutineScopes.getEventBus(), NotificationWorker())
            6 -> ABTest.setPurchasedNotification(AppContextHolder.context)
            9 -> ExpiryNotifier.notifyExpiry(1, AppContextHolder.context)
            12 -> InAppUpdateHelper.checkForUpdate(UpdateCheckCallback)
            13 -> InAppUpdateHelper.remindIfDue()
            14 -> {
                // The database initialisation runs before ScanAgent.start on the same thread.
                AppDatabaseProvider.initDatabase(AppContextHolder.context, 1, false)
                ScanAgent.start()
            }
            8 -> Utils.logDiagnosticTagged("WelcomeActivity", "route done")
            15 -> Utils.logWarningTagged("ScanAgent", "privacy scanning stopped")
        }
    }
}
