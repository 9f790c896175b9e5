/*
 * Receives EventBus events about message scans and turns them into counters, reports, alerts and
 * network jobs. Scan results from the network raise one counter in the feedback MMKV store and are
 * then passed to ScanReporter, and failed scans are reported with a network_error or unknown
 * result. A show-alert event either opens an alert activity or posts a notification. A query event
 * either starts an SMS scan or queues the message until a token exists. Every handler runs on a
 * background thread except the alert handler, which runs on the main thread.
 */
package symenix

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import app.AppContextHolder
import app.Utils
import app.config.NotificationUtils
import app.config.AppPermissionUtils
import org.greenrobot.eventbus.Subscribe
import app.misc2.NotificationHelper
import app.notice.manager.NotificationDispatcher
import app.notice.model.ReminderType
import app.worker.TaskExecutors
import com.pelsavio.landedor_sdk.database.ActionRunnable
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.wtp.symenix.ui.SymeNixAlertActivity
import com.pelsavio.tmmssuite.service.NetworkJobManager
import events.FmsReturnEvent
import fraudtoken.NetworkUtils
import smscheck.SmsWaitQueue
import smsdata.SmsWaitProcessItem
import events.QueryFmaEvent
import events.ScanSmsFailedEvent
import events.ShowAlertEvent
import model.counter.NotificationScanEvent
import org.greenrobot.eventbus.ThreadMode
import reporting.ScanReporter
import app.callblock.CallBlockStore

/**
 * Handlers take effect only after an instance is registered with an EventBus; appContext serves
 * the network check and the scan job manager, while the alert UI uses the global context holder.
 */
class SymeNixObserver(private val appContext: Context) {

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFmsReturnEvent(event: FmsReturnEvent) {
        Utils.logSevereTagged("_SymeNixObserver", "onFmsReturnEvent, event = $event")
        val store = FeedbackStore.store
        // A safe result is split further: code 1 counts as spam, reason not_found as unknown and
        // anything else as safe; uncertain and unknown share the unknown counter, and any other
        // result string changes no counter.
        when (event.result) {
            "safe" -> {
                if (event.code == 1) {
                    // Counters start from 0 when the key is absent, so the first spam result
                    // stores 1.
                    val prevSpamNum = store.getInt("fraud_buster_sms_spam_num", 0)
                    store.putInt("fraud_buster_sms_spam_num", prevSpamNum + 1)
                } else if (event.reason == "not_found") {
                    FeedbackStore.incrementUnknownSmsNum()
                } else {
                    val prevSafeNum = store.getInt("fraud_buster_sms_safe_num", 0)
                    store.putInt("fraud_buster_sms_safe_num", prevSafeNum + 1)
                }
            }
            "scam" -> {
                val prevScamNum = store.getInt("fraud_buster_sms_scam_num", 0)
                store.putInt("fraud_buster_sms_scam_num", prevScamNum + 1)
            }
            "uncertain" -> {
                FeedbackStore.incrementUnknownSmsNum()
            }
            "unknown" -> {
                FeedbackStore.incrementUnknownSmsNum()
            }
        }

        // Reporting runs for every event, including results that matched no branch above.
        ScanReporter.instance.report(event.code, "from_network", event.id, event.result, event.reason)
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onNotificationScanEvent(event: NotificationScanEvent) {
        // The event is passed to the network executor as action 23 together with this observer, so
        // this handler returns at once.
        TaskExecutors.getInstance().networkExecutor.execute(ActionRunnable(23, event, this))
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onScanSmsFailedEvent(event: ScanSmsFailedEvent) {
        Utils.logSevereTagged("_SymeNixObserver", "onScanSmsFailedEvent, event = $event")
        // Failures are reported with code 0 and no reason; the result string separates a network
        // error from any other failure.
        ScanReporter.instance.report(0, "from_network", event.id, if (event.networkError) "network_error" else "unknown", null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowAlertEvent(event: ShowAlertEvent) {
        Utils.logSevereTagged("_SymeNixObserver", "onShowAlertEvent, event = $event")
        val showAlert = event.showAlert
        val senderId = event.senderId
        val msg = event.message
        // A requested alert always starts the activity with the message and sender as extras;
        // FLAG_ACTIVITY_NEW_TASK is needed when starting from a non-Activity context.
        if (showAlert) {
            val context = AppContextHolder.context!!
            val i = Intent(context, SymeNixAlertActivity::class.java)
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val b = Bundle()
            b.putString("fraud_buster_alert_msg", msg)
            b.putString("fraud_buster_alert_sender_id", senderId)
            i.putExtras(b)
            context.startActivity(i)
        } else if (CallBlockStore.store.getBoolean("should_show_notification", false)) {
            if (!senderId.isNullOrEmpty() &&
                !msg.isNullOrEmpty() &&
                app.config.AppUtils.isNetworkAvailable(appContext) &&
                AppPermissionUtils.isAccessibilityServiceOn()
            ) {
                // showNotification
                val notificationId = 30584
                val context = AppContextHolder.context!!
                val builder = NotificationCompat.Builder(
                    context.getApplicationContext(),
                    "TMMS_NOTIFICATION_CHANNEL_SHOW_BADGE"
                )
                builder.setContentTitle(
                    context.getApplicationContext().getString(R.string.fraud_buster_popup_title)
                )
                builder.setContentText(
                    context.getApplicationContext().getString(R.string.fraud_buster_notification_alert_desc)
                )
                builder.setTicker(
                    context.getApplicationContext().getString(R.string.fraud_buster_notification_alert_desc)
                )
                NotificationUtils.applyNotificationExtras(1, builder, context)
                val notificationClickIntent =
                    Intent("fraud_buster_notification_clicked")
                // The click intent is a broadcast action that carries the message and sender as
                // extras.
                notificationClickIntent.putExtra("extra_message_content", msg)
                notificationClickIntent.putExtra("extra_sender_id", senderId)

                val titleEntryName = context.getResources().getResourceEntryName(R.string.fraud_buster_popup_title)
                val descEntryName =  context.getResources().getResourceEntryName(R.string.fraud_buster_notification_alert_desc)
                // The intent and the builder are tagged with the same id and resource entry names.
                NotificationHelper.tagIntent(notificationId, titleEntryName, descEntryName, notificationClickIntent)
                NotificationHelper.tagBuilder(notificationId, titleEntryName, descEntryName, builder)

                var pendingIntentFlags = 134217728
                // From API 23 on, a different flag value is passed to getBroadcast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingIntentFlags = 201326592
                }

                // The request code equals the notification id, so every alert maps to the same
                // PendingIntent identity.
                val notificationPendingIntent =
                    PendingIntent.getBroadcast(context.getApplicationContext(), notificationId, notificationClickIntent, pendingIntentFlags)

                builder.setContentIntent(notificationPendingIntent)
                val notification = builder.build()
                notification.flags = notification.flags or 16
                val notificationManager = context.getSystemService("notification") as NotificationManager
                // Posting under the fixed id replaces any earlier alert notification still on
                // screen instead of adding another.
                notificationManager.notify(notificationId, notification)
                // These entry names are read again for the dispatcher call and equal
                // titleEntryName and descEntryName.
                val titleName = context.getResources().getResourceEntryName(R.string.fraud_buster_popup_title)
                val descName = context.getResources().getResourceEntryName(R.string.fraud_buster_notification_alert_desc)

                // The same id, icon, names and click intent are also handed to
                // NotificationDispatcher as a detection reminder.
                NotificationDispatcher.instance.postSimpleNotification(
                    notificationId,
                    R.drawable.ic_stat_new,
                    titleName,
                    descName,
                    notificationClickIntent,
                    2,
                    true,
                    ReminderType.DETECTION)

            }
        }
    }


    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onQueryFmaEvent(event: QueryFmaEvent) {
        Utils.logSevereTagged("_SymeNixObserver", "onQueryFmaEvent, event = $event")
        // The message id, body, sender and timestamp are passed through unchanged to the network
        // scan, or wait for the fraud-buster token when none is held yet.
        if (NetworkUtils.symeNixToken().isEmpty()) {
            // The queued item takes sender, id, timestamp and body in that order, unlike the scan
            // call below.
            SmsWaitQueue.waitForToken(SmsWaitProcessItem(event.sender, event.id, event.timestamp, event.body))
            return
        }
        // The direct scan gets sender, id and body plus false; the timestamp is used only for a
        // queued item.
        NetworkJobManager.getInstance(appContext).scanSms(event.sender, event.id, event.body, false)
    }

}
