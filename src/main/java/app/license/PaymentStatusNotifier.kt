/*
 * Turns in-app-purchase subscription status changes into system notifications and in-app dialogs,
 * and remembers in a dedicated MMKV store which ones were already shown. handleIapNotifications
 * reads the stored JSON array of notification types, drops three ignored types and sorts by
 * importance. It then posts at most one notification for the top type, guarded by per-state
 * "Notified" flags so each problem state is announced once. The show*Notification methods set or
 * clear these flags and "PopPending" flags, so a "payment fixed" notice appears only after a
 * problem was announced. showPaymentStatusPopup later re-derives the top type to show the matching
 * dialog; every notification and dialog shares id 9529.
 */
package app.license

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import app.AppContextHolder
import app.Utils
import app.config.AppUtils
import dialog.AlertDialogBuilder
import app.lockscreen.listeners.DialogActionListener
import app.misc2.NotificationHelper
import app.notice.manager.NotificationDispatcher
import app.notice.model.ReminderType
import com.pelsavio.socialprivacyscanner.view.DialogClickListener
import app.ui2.DialogBackKeyListener
import androidx.core.app.NotificationCompat
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.tencent.mmkv.MMKV
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.license.IAPNotificationType
import com.pelsavio.tmmssuite.license.PaymentStatusWorker
import com.pelsavio.tmmssuite.license.PlayStoreSubsJumpActivity
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.service.PreferenceHelper
import com.pelsavio.tmmssuite.tracker.ABTest
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.pelsavio.tmmssuite.tracker.TrackedLauncher

object PaymentStatusNotifier {

    /**
     * Backing store for every flag this object reads and writes: is*Notified, is*PopPending and
     * the last saved notification type; the values persist across process restarts.
     */
    val store: MMKV = MMKV.mmkvWithID("payment_status")!!

    /** Shows the account-hold or account-paused dialog when that is the current notification type. */
    @JvmStatic
    fun showPaymentStatusPopup(context: Context): Boolean {
        // Only the first matching branch runs, so on-hold wins over paused; grace period and every
        // other type show no dialog and return false.
        return when {
            // getLatestNotificationType parses the stored JSON again on each call, so this branch
            // and the next each do a full parse.
            getLatestNotificationType() == "SUBSCRIPTION_ON_HOLD" -> {
                showAccountHoldDialog(context)
                FireBaseTracker.getInstance(AppContextHolder.context).trackPaymentStatusPopupShow("account_hold", "purchase_entry")
                // True means a dialog was attempted; a failure inside the dialog method is caught
                // there, so it still reports true.
                true
            }
            getLatestNotificationType() == "SUBSCRIPTION_PAUSED" -> {
                showAccountPausedDialog(context)
                FireBaseTracker.getInstance(AppContextHolder.context).trackPaymentStatusPopupShow("paused", "purchase_entry")
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * Removes whatever is posted under id 9529, the id postNotification always uses, so at most
     * one subscription notice is visible.
     */
    fun cancelNotification() {
        try {
            val context = AppContextHolder.context
            // A null context makes the cast throw, which the catch below absorbs, so this call
            // never throws to its caller.
            val notificationManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(9529)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // -------------------------------------------------------------------------
    // Core logic
    // -------------------------------------------------------------------------

    /**
     * Parses the stored IAP notification types, takes the first one after filtering
     * and sorting, and posts the matching notification if it hasn't been shown yet.
     */
    fun handleIapNotifications() {
        try {
            val context = AppContextHolder.context
            // The types are persisted elsewhere as a JSON array; a null, empty or unparsable value
            // ends the method quietly through the early return or the catch.
            val json = PreferenceHelper.getInstance(context).iapNotificationTypes
            val rawTypes: Array<IAPNotificationType>? =
                Gson().newBuilder().create().fromJson(json, Array<IAPNotificationType>::class.java)
            if (rawTypes.isNullOrEmpty()) return

            val notificationTypes = rawTypes
                .filter {
                    // These three types never drive a notification and are removed before ranking.
                    it.notificationType != "SUBSCRIPTION_PRICE_CHANGE_CONFIRMED" &&
                            it.notificationType != "SUBSCRIPTION_DEFERRED" &&
                            it.notificationType != "SUBSCRIPTION_PAUSE_SCHEDULE_CHANGED"
                }
                .sortedByDescending { IAPNotificationType.NOTIFICATION_TYPES_IMPORTANCE.indexOf(it.notificationType) }
                .toMutableList()

            val gson = GsonBuilder().setPrettyPrinting().create()
            // Logs the whole filtered, sorted list for diagnostics before acting on its first
            // entry.
            Utils.logNoticeTagged("IAP-Notifications", gson.toJson(notificationTypes))

            val notificationType: String? = notificationTypes[0].notificationType

            // Each problem branch fires only while its own Notified flag is false, so a repeated
            // run with the same type posts nothing new until showPaymentFixedNotification clears
            // the flags.
            when {
                // Grace period: post the notification and mark the pop-up as pending
                notificationType == "SUBSCRIPTION_IN_GRACE_PERIOD" &&
                        !store.decodeBool("isGracePeriodNotified", false) -> {
                    showGracePeriodNotification()
                    saveLastNotificationType(notificationType)
                }

                notificationType == "SUBSCRIPTION_ON_HOLD" &&
                        !store.decodeBool("isAccountHoldNotified", false) -> {
                    showAccountHoldNotification()
                    saveLastNotificationType(notificationType)
                }

                notificationType == "SUBSCRIPTION_PAUSED" &&
                        !store.decodeBool("isAccountPausedNotified", false) -> {
                    showAccountPausedNotification()
                    saveLastNotificationType(notificationType)
                }

                // Payment successfully restored after a problem state
                (notificationType.isNullOrEmpty() ||
                        notificationType == "SUBSCRIPTION_RECOVERED" ||
                        notificationType == "SUBSCRIPTION_RENEWED" ||
                        notificationType == "SUBSCRIPTION_PURCHASED" ||
                        notificationType == "SUBSCRIPTION_RESTARTED") &&
                        !store.decodeBool("isPaymentFixedNotified", false) &&
                        (store.decodeBool("isGracePeriodNotified", false) ||
                                store.decodeBool("isAccountHoldNotified", false) ||
                                store.decodeBool("isAccountPausedNotified", false)) -> {
                    showPaymentFixedNotification()
                    saveLastNotificationType(notificationType)
                }

                // Subscription ended — cancel worker checks
                notificationType == "SUBSCRIPTION_CANCELED" ||
                        notificationType == "SUBSCRIPTION_REVOKED" ||
                        notificationType == "SUBSCRIPTION_EXPIRED" -> {
                    PaymentStatusWorker.cancelCheck()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /** Opens Play Store subscription management for the current package. */
    fun openSubscriptionManagement(context: Context) {
        // With no known sku the generic subscriptions page opens; otherwise the link carries both
        // sku and this app's package name.
        val sku = NetworkJobManager.getInstance(AppContextHolder.context).sku
        val uri = if (sku.isNullOrEmpty()) {
            Uri.parse("https://play.google.com/store/account/subscriptions")
        } else {
            Uri.parse("https://play.google.com/store/account/subscriptions?sku=$sku&package=${AppContextHolder.context?.packageName}")
        }
        // No try/catch here, so if startActivity throws, the worker callback below is skipped and
        // the exception reaches the caller.
        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        PaymentStatusWorker.onSubscriptionManagementOpened()
    }

    // -------------------------------------------------------------------------
    // Notification builders
    // -------------------------------------------------------------------------

    fun showAccountHoldNotification() {
        FireBaseTracker.getInstance(AppContextHolder.context).trackPaymentStatusNotificationShow("account_hold")
        val context = AppContextHolder.context
        val intent = Intent(context, PlayStoreSubsJumpActivity::class.java)
        intent.putExtra("k_from", "v_account_hold")
        // NEW_TASK is required because the intent is started from a notification outside any
        // activity; CLEAR_TOP reuses an existing instance of the jump activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        postNotification(
            titleResId = R.string.notify_title_account_hold,
            contentResId = R.string.notify_content_account_hold,
            intent = intent,
            autoCancel = true,
            useAbTestText = true,
        )
        // Marks hold as announced and its dialog as pending, and re-arms the "fixed" notice so a
        // later recovery can be announced again.
        store.encode("isAccountHoldNotified", true)
        store.encode("isAccountHoldPopPending", true)
        store.encode("isPaymentFixedNotified", false)
        setPaymentFixedPopPending(false)
    }

    fun showAccountPausedNotification() {
        FireBaseTracker.getInstance(AppContextHolder.context).trackPaymentStatusNotificationShow("paused")
        val context = AppContextHolder.context
        val intent = Intent(context, PlayStoreSubsJumpActivity::class.java)
        intent.putExtra("k_from", "v_account_paused")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        postNotification(
            titleResId = R.string.notify_title_account_paused,
            contentResId = R.string.notify_content_account_paused,
            intent = intent,
            autoCancel = true,
            useAbTestText = false,
        )
        store.encode("isAccountPausedNotified", true)
        store.encode("isAccountPausedPopPending", true)
        store.encode("isPaymentFixedNotified", false)
        setPaymentFixedPopPending(false)
    }

    /**
     * Announces recovery; stops the periodic status check first, then resets every problem flag so
     * the next problem episode is announced again.
     */
    fun showPaymentFixedNotification() {
        PaymentStatusWorker.cancelCheck()
        FireBaseTracker.getInstance(AppContextHolder.context).trackPaymentStatusNotificationShow("fixed")
        val context = AppContextHolder.context
        val intent = Intent(context, TrackedLauncher::class.java)
        // The launcher receives this trigger value as an extra; its meaning is decided by the
        // receiving activity.
        intent.putExtra("Trigger", 36)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        postNotification(
            titleResId = R.string.notify_title_payment_fixed,
            contentResId = R.string.notify_content_payment_fixed,
            intent = intent,
            autoCancel = false,
            useAbTestText = false,
        )
        store.encode("isPaymentFixedNotified", true)
        // Unlike the problem notifications, the fixed notice is posted with autoCancel false and
        // leaves its own pop-up pending.
        setPaymentFixedPopPending(true)
        store.encode("isGracePeriodNotified", false)
        store.encode("isGracePeriodPopPending", false)
        store.encode("isAccountHoldNotified", false)
        store.encode("isAccountHoldPopPending", false)
        store.encode("isAccountPausedNotified", false)
        store.encode("isAccountPausedPopPending", false)
    }

    /**
     * Single writer for the fixed pop-up flag, called by each show*Notification method.
     */
    fun setPaymentFixedPopPending(pending: Boolean) {
        store.encode("isPaymentFixedPopPending", pending)
    }

    /**
     * Same flag pattern as the hold and paused variants: set own Notified and PopPending, clear
     * the fixed flags.
     */
    fun showGracePeriodNotification() {
        FireBaseTracker.getInstance(AppContextHolder.context).trackPaymentStatusNotificationShow("grace_period")
        val context = AppContextHolder.context
        val intent = Intent(context, PlayStoreSubsJumpActivity::class.java)
        intent.putExtra("k_from", "v_grace_period")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        postNotification(
            titleResId = R.string.notify_title_grace_period,
            contentResId = R.string.notify_content_grace_period,
            intent = intent,
            autoCancel = true,
            useAbTestText = true,
        )
        store.encode("isGracePeriodNotified", true)
        store.encode("isGracePeriodPopPending", true)
        store.encode("isPaymentFixedNotified", false)
        setPaymentFixedPopPending(false)
    }

    /** Shows the account-hold dialog with the "fix now" text in bold. */
    fun showAccountHoldDialog(context: Context) {
        // The action label is inserted into the message through a format argument, so its first
        // occurrence in the final text can be located for bolding.
        val fixNowText = context.getString(R.string.fix_now)
        val content = context.getString(R.string.dialog_content_account_hold, fixNowText)
        val spannable = SpannableStringBuilder(content)
        // The bold span covers that first occurrence of the label; start is indexOf and end adds
        // its length.
        spannable.setSpan(StyleSpan(Typeface.BOLD),
            content.indexOf(fixNowText), content.indexOf(fixNowText) + fixNowText.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        val builder = AlertDialogBuilder(context)
        builder.setTitle(R.string.notify_title_account_hold)
        builder.setMessage(spannable)
        builder.setPositiveButton(R.string.fix_now, DialogActionListener(context, 4))
        builder.setNegativeButton(R.string.dialog_later, DialogClickListener(28))
        builder.setOnKeyListener(DialogBackKeyListener(10))
        // Not cancelable, so only the buttons or the key listener close the dialog.
        builder.setCancelable(false)

        try {
            // The matching system notification is removed before the dialog appears, so the same
            // state is not shown twice.
            cancelNotification()
            builder.create().show()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /** Shows the account-paused dialog with the "resume now" text in bold. */
    fun showAccountPausedDialog(context: Context) {
        // Mirrors showAccountHoldDialog with the paused strings and its own listener codes.
        val resumeNowText = context.getString(R.string.resume_now)
        val content = context.getString(R.string.dialog_content_account_paused, resumeNowText)
        val spannable = SpannableStringBuilder(content)
        spannable.setSpan(StyleSpan(Typeface.BOLD),
            content.indexOf(resumeNowText), content.indexOf(resumeNowText) + resumeNowText.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        val builder = AlertDialogBuilder(context)
        builder.setTitle(R.string.notify_title_account_paused)
        builder.setMessage(spannable)
        builder.setPositiveButton(R.string.resume_now, DialogActionListener(context, 5))
        builder.setNegativeButton(R.string.dialog_later, DialogClickListener(29))
        builder.setOnKeyListener(DialogBackKeyListener(11))
        builder.setCancelable(false)

        try {
            cancelNotification()
            builder.create().show()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /** Posts the subscription notification; with useAbTestText, non-empty A/B test texts replace the defaults. */
    fun postNotification(
        titleResId: Int,
        contentResId: Int,
        intent: Intent,
        autoCancel: Boolean,
        useAbTestText: Boolean,
    ) {
        // Clears the previous notice under the shared id before building a replacement.
        cancelNotification()
        val notificationManager = AppContextHolder.context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Throws on a null context; handleIapNotifications catches that, direct callers do not.
        val context = AppContextHolder.context!!
        var title = context.getString(titleResId)
        var content = context.getString(contentResId)
        var customText = false

        if (useAbTestText) {
            // Only the hold and grace-period titles have A/B variants; any other title leaves
            // abNoti null and keeps the resource texts.
            val abNoti = when (titleResId) {
                R.string.notify_title_account_hold -> ABTest.getSubscriptionOnHoldNoti()
                R.string.notify_title_grace_period -> ABTest.getSubscriptionGracePeriodNoti()
                else -> null
            }
            val abTitle = abNoti?.title
            // Title and content are replaced independently, and either replacement sets
            // customText; an A/B title with empty content keeps the default content.
            if (!abTitle.isNullOrEmpty()) {
                title = abTitle
                customText = true
            }
            val abContent = abNoti?.content
            if (!abContent.isNullOrEmpty()) {
                content = abContent
                customText = true
            }
        }

        val titleResName = context.resources.getResourceEntryName(titleResId)
        val contentResName = context.resources.getResourceEntryName(contentResId)
        // Tagging receives literal text when an A/B text was used, otherwise the resource entry
        // names, so tracking can tell variants apart.
        if (customText) {
            NotificationHelper.tagIntent(9529, title, content, intent)
        } else {
            NotificationHelper.tagIntent(9529, titleResName, contentResName, intent)
        }

        // API 24 and above also get FLAG_IMMUTABLE; FLAG_UPDATE_CURRENT makes the extras of this
        // intent replace those of any earlier PendingIntent with request code 9529.
        val flags = if (Build.VERSION.SDK_INT > 23) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    else PendingIntent.FLAG_UPDATE_CURRENT
        val pendingIntent = PendingIntent.getActivity(context, 9529, intent, flags)

        val builder = NotificationCompat.Builder(context, "TMMS_NOTIFICATION_CHANNEL_SHOW_BADGE")
        builder.setTicker(title)
        builder.setSmallIcon(2131231389)
        // API 24 and above use PRIORITY_MAX; older levels get PRIORITY_HIGH.
        builder.setPriority(if (Build.VERSION.SDK_INT >= 24) NotificationCompat.PRIORITY_MAX else NotificationCompat.PRIORITY_HIGH)
        AppUtils.setupNotification(1, builder, context)
        AppUtils.setNotificationContent(builder, title, content, pendingIntent)

        if (customText) {
            NotificationHelper.tagBuilder(9529, title, content, builder)
            // The dispatcher receives the same id 9529, texts and intent as the system
            // notification built here, with the literal or resource-name form chosen by
            // customText.
            NotificationDispatcher.instance.postConcatNotification(9529, -1, title, content, true, true, false, false, "", "", intent, autoCancel, ReminderType.SUBSCRIPTION)
        } else {
            NotificationHelper.tagBuilder(9529, titleResName, contentResName, builder)
            NotificationDispatcher.instance.postSimpleNotification(9529, -1, context.resources.getResourceEntryName(titleResId), context.resources.getResourceEntryName(contentResId), intent, 1, autoCancel, ReminderType.SUBSCRIPTION)
        }

        val notification = builder.build()
        // Assigns the flags field outright, so any flags already set on the built notification are
        // replaced by FLAG_AUTO_CANCEL alone.
        notification.flags = Notification.FLAG_AUTO_CANCEL
        notificationManager.notify(9529, notification)
    }

    /**
     * Writes only a non-empty type that differs from the saved one; for example, null or a repeat
     * of the saved type leaves the stored value untouched.
     */
    fun saveLastNotificationType(type: String?) {
        val changed = !type.isNullOrEmpty()
        val lastType: String? = store.decodeString("lastTimeIAPNotificationType", null)
        if (lastType != type && changed) {
            store.encode("lastTimeIAPNotificationType", type)
        }
    }

    @JvmStatic
    fun getLatestNotificationType(): String? {
        return try {
            val context = AppContextHolder.context
            val json = PreferenceHelper.getInstance(context).iapNotificationTypes
            val rawTypes: Array<IAPNotificationType>? =
                Gson().newBuilder().create().fromJson(json, Array<IAPNotificationType>::class.java)
            if (rawTypes.isNullOrEmpty()) return null
            val filtered = rawTypes
                .filter {
                    it.notificationType != "SUBSCRIPTION_PRICE_CHANGE_CONFIRMED" &&
                            it.notificationType != "SUBSCRIPTION_DEFERRED" &&
                            it.notificationType != "SUBSCRIPTION_PAUSE_SCHEDULE_CHANGED"
                }
                .sortedByDescending { IAPNotificationType.NOTIFICATION_TYPES_IMPORTANCE.indexOf(it.notificationType) }
            filtered.getOrNull(0)?.notificationType
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }
}
