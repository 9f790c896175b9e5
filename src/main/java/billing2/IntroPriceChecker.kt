/*
 * checkEligibility runs first. It returns early when there is no context, no SKU or no support,
 * and when the licence is full or the SKU is in the used list; otherwise it asks BillingManager
 * for the SKU's details. When the answer is eligible, the callback sets showPopupWhenEnterMainUI
 * and calls checkIntroPriceNotice. That method posts the notification only while the popup flag is
 * set and noticeShown is not, so the notice appears once until noticeShown is cleared. All
 * persistent state lives in the intro_price_popup MMKV store, and every reader falls back to a
 * default while no app context is held.
 */
package billing2

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import app.AppContextHolder
import app.Utils
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.tracker.ABTest
import com.pelsavio.tmmssuite.tracker.TrackedLauncher
import com.tencent.mmkv.MMKV

/**
 * The intro-price offer: whether the intro SKU may still be bought on this account (Play lists
 * it and the purchase history doesn't hold it), the popup it raises when the main screen opens
 * next, and its notification (Trigger 33, which opens the main screen with from_page 120).
 */
object IntroPriceChecker {
    private const val TAG = "Intro_Pr_Pop_Check"
    private const val NOTICE_ID = 9533
    private const val CHANNEL_ID = "intro_price"

    /** Used intro SKUs ("introPriceUsedSkus"), the popup flag and the offer's start time. */
    @JvmStatic
    val store: MMKV?
        get() = if (AppContextHolder.getContext() == null) null else MMKV.mmkvWithID("intro_price_popup")

    /** Set once the notification's tap has been handled by the main screen in this process. */
    @JvmStatic
    var notificationHandled = false

    /** The used intro SKUs, each followed by a comma ("" when none). */
    @JvmStatic
    fun usedIntroPriceSkus(): String = store?.decodeString("introPriceUsedSkus", "") ?: ""

    /** When the offer was first shown (0 before it was). */
    @JvmStatic
    fun getSpecialOfferStartTime(): Long = store?.decodeLong("specialOfferStartTime", 0L) ?: 0L

    /**
     * Checks the offer for a device without a paid licence: when the intro SKU is still
     * available, the popup is set for the next main screen and the notification is posted.
     */
    @JvmStatic
    fun checkEligibility() {
        val context = AppContextHolder.getContext() ?: return
        val sku = ABTest.getIntroPricePopSku()
        if (sku.isNullOrEmpty() || !ABTest.isIntroPriceSupported(context)) {
            return
        }
        // A SKU found in the used list stops the check before any billing query.
        if (NetworkJobManager.getInstance(context).isFullLicense() || usedIntroPriceSkus().contains(sku)) {
            Utils.logNoticeTagged(TAG, "no intro price offer: licence is full or $sku was bought")
            return
        }
        // The object's toString is passed as the first argument, and the lambda runs with the
        // eligibility that IntroPriceCheckCallback works out for sku.
        BillingManager.querySkuDetails(toString(), listOf(sku), IntroPriceCheckCallback(this, { eligible ->
            if (eligible) {
                // The flag is set before the call below, so the guard in checkIntroPriceNotice
                // lets the notice through.
                store?.encode("showPopupWhenEnterMainUI", true)
                checkIntroPriceNotice()
            }
        }, sku))
    }

    /** Posts the offer's notification once, while its popup is still pending. */
    @JvmStatic
    fun checkIntroPriceNotice() {
        val context = AppContextHolder.getContext() ?: return
        val kv = store ?: return
        // With the popup flag false nothing is posted, and once noticeShown is true later calls
        // stop here too.
        if (!kv.decodeBool("showPopupWhenEnterMainUI", false) || kv.decodeBool("noticeShown", false)) {
            return
        }
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist from API 26 on; creating a channel whose id already exists
        // does not add a second one, so this runs on every post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.intro_price_notice_channel), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that is not an
        // activity; CLEAR_TOP reuses the launcher if it is already in the task.
        val intent = Intent(context, TrackedLauncher::class.java)
            .putExtra("Trigger", 33)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // NOTICE_ID is the request code; FLAG_UPDATE_CURRENT refreshes the extras of an existing
        // pending intent, and FLAG_IMMUTABLE is required from API 31.
        val pending = PendingIntent.getActivity(context, NOTICE_ID, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(context.applicationInfo.icon)
            .setContentTitle(context.getString(R.string.intro_price_notice_title))
            .setContentText(context.getString(R.string.intro_price_notice_content))
            .setContentIntent(pending)
            .setAutoCancel(true)
            .build()
        // A fixed id replaces any earlier notice of this offer instead of adding another.
        manager.notify(NOTICE_ID, notification)
        // Written after posting; with this flag set, later calls return at the guard above.
        kv.encode("noticeShown", true)
    }

    /**
     * Called when a purchase page opens: the offer is checked again a day later, when the user
     * has left the page without buying.
     */
    @JvmStatic
    fun scheduleIfEligible(activity: Activity) {
        // Without intro-price support, nothing is scheduled.
        if (ABTest.isIntroPriceSupported(activity)) {
            com.pelsavio.tmmssuite.broadcast.IntroPriceNoticeCheckWorker.schedule()
        }
    }
}
