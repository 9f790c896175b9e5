/*
 * As an IntentService, each start is queued and handled in turn on one worker thread, and the
 * service stops itself once the queue is empty. start sets the action and a from-alarm flag that
 * is only logged. Collection uploads the last report as record type 2, carrying the controller's
 * config, only after the info file was updated.
 */
package com.pelsavio.mpa

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.Utils
import app.security.SecurityUtils
import com.pelsavio.mpa.datacollect.DataCollectManager
import com.pelsavio.mpa.feedback.FeedbackManager

/**
 * The MPA background work: "data_collect" writes the collect info and queues the device report
 * for upload, "data_feedback" sends the queued uploads.
 */
@Suppress("DEPRECATION")
class MpaIntentService : IntentService("MpaIntentService") {

    override fun onHandleIntent(intent: Intent?) {
        // A null intent, or one without an action, is ignored.
        val action = intent?.action ?: return
        Utils.logNoticeTagged(TAG, "handle $action, from alarm: " + intent.getBooleanExtra(EXTRA_FROM_ALARM, false))
        when (action) {
            ACTION_DATA_COLLECT -> {
                val manager = DataCollectManager.getInstance(applicationContext)
                // Only a successful update of the info file leads to an upload, and an empty
                // report is skipped as well.
                if (manager.updateInfoFile()) {
                    val report = SecurityUtils.getLastProtoFile(applicationContext)
                    if (!TextUtils.isEmpty(report)) {
                        val config = MpaUtils.getMpaController(applicationContext).getLocalScanDao()
                        FeedbackManager.getInstance(applicationContext).submitRecord(2, report, config, null)
                    }
                }
            }
            ACTION_DATA_FEEDBACK -> FeedbackManager.getInstance(applicationContext).scheduler.run()
        }
    }

    companion object {
        const val TAG = "MpaIntentService"
        const val ACTION_DATA_COLLECT = "data_collect"
        const val ACTION_DATA_FEEDBACK = "data_feedback"
        const val EXTRA_FROM_ALARM = "from_alarm"

        @JvmStatic
        fun start(context: Context, action: String, fromAlarm: Boolean) {
            val intent = Intent(context, MpaIntentService::class.java)
            intent.action = action
            intent.putExtra(EXTRA_FROM_ALARM, fromAlarm)
            try {
                context.startService(intent)
            } catch (e: IllegalStateException) {
                Utils.logWarningTagged(TAG, "can't start the MPA service now: $e")
            }
        }

        @JvmStatic
        fun startTask(context: Context, action: String, fromAlarm: Boolean) = start(context, action, fromAlarm)
    }
}
