/*
 * Decides whether an app update should be offered and posts the notice for it. checkForUpdate asks
 * the Play update manager for update info and hands the result to a ResultCallback. Those
 * callbacks map a version to an update type with resolveUpdateState, then call
 * showUpdateNotification. That method counts each notice and stamps its time in the shared store,
 * which the show limits and remindIfDue's one-day wait read back.
 */
package app.inappupdate

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.TmmsSuiteComMainEntry
import app.AppContextHolder
import app.Utils
import callbacks.ResultCallback
import app.config.AppUtils
import debug.DebugLog
import events.CoroutineScopes
import app.misc2.NotificationHelper
import app.notice.manager.NotificationDispatcher
import app.notice.model.ReminderType
import app.permission.PermissionCheckLambda
import app.remoteconfig.FirebaseCallbackListener
import app.remoteconfig.RemoteConfigManager
import app.scan.handlers.CallbackDispatcher
import kotlin.NoWhenBranchMatchedException

object InAppUpdateHelper {

    /**
     * Runs on first access to this object, so both event-bus handlers are subscribed once, before
     * any method here executes.
     */
    init {
        CoroutineScopes.getEventBus().subscribe(
                job = null,
                eventType = UpdateNoticeEvent::class.java,
                handler = PermissionCheckLambda.delayedNoticeHandler
        )
        CoroutineScopes.getEventBus().subscribe(
                job = null,
                eventType = UpdateEvent::class.java,
                handler = PermissionCheckLambda.delayedUpdateHandler
        )
    }

    /**
     * Update types returned by resolveUpdateState; any other value passed to
     * showUpdateNotification makes its title lookup throw.
     */
    const val TYPE_NONE = 1
    const val TYPE_IMMEDIATE = 2
    const val TYPE_FLEXIBLE = 3

    const val REMOTE_KEY = "in_app_update_versions"
    private const val KEY_IS_ON = "is_in_app_update_on"

    const val KEY_PREFIX_FLEXIBLE = "flexible_"
    const val KEY_PREFIX_IMMEDIATE = "immediate_"

    const val KEY_NOTIFICATION_TAPPED = "is_notification_tapped"
    const val KEY_LAST_NOTIFICATION_TIME = "last_notification_timestamp"
    const val KEY_NOTIFICATION_SHOW_COUNT = "notification_show_count"

    private const val NOTIFICATION_ID = 10234
    private val mAppUpdateManager by lazy { checkNotNull(AppUpdateManagerFactory.create(AppContextHolder.context)) }
    /**
     * Only one flexible listener is kept, so the handler can unregister the previous one before
     * registering a new one.
     */
    var flexibleListener: FlexibleUpdateListener? = null
    /**
     * Time of the last check actually sent to Play, read by the 500 ms throttle; starting at 0
     * lets the first check through.
     */
    var lastUpdateCheckTime: Long = 0

    private const val TAG = "TMMSInAppUpdate"

    /**
     * Splits the remote string on the pipe. With two parts, the first lists immediate versions and
     * the second lists flexible ones. With one part, any match means immediate. Any other part
     * count, an empty string or a null version gives TYPE_NONE. Matching is a substring test on
     * the decimal version; for example, "101,102|205" with version 205 gives TYPE_FLEXIBLE.
     */
    fun resolveUpdateState(remoteString: String?, playVer: Int?): Int {
        if (remoteString.isNullOrEmpty() || playVer == null) return TYPE_NONE
        val layVerString = playVer.toString()
        val splitSpace = remoteString.split("|")
        if (splitSpace.size == 2) {
            val immediateUpdateVersions = splitSpace[0]
            val flexibleUpdateVersions = splitSpace[1]
            return when {
                immediateUpdateVersions.contains(layVerString) -> TYPE_IMMEDIATE
                flexibleUpdateVersions.contains(layVerString) -> TYPE_FLEXIBLE
                else -> TYPE_NONE
            }
        } else if (splitSpace.size == 1 && splitSpace[0].contains(layVerString)) {
            return TYPE_IMMEDIATE
        }
        return TYPE_NONE
    }

    /**
     * Unless the request comes from cloud config, it stops once the notice has been tapped or
     * shown three times. Otherwise it posts an intent to the main entry screen both through
     * NotificationManager and through NotificationDispatcher under one ID, then increments the
     * show count and records the time.
     */
    @JvmStatic
    fun showUpdateNotification(type: Int, isFromCloudConfig: Boolean) {
        // CloudConfig always show
        if (!isFromCloudConfig) {
            with(InAppUpdateStore.dataStore) {
                // notification is already tapped
                if (getBoolean(KEY_NOTIFICATION_TAPPED, false)) return
                //show less then 3 times
                if (getInt(KEY_NOTIFICATION_SHOW_COUNT, 0) >= 3) return
            }
        }

        // With no app context, nothing is posted and the counters stay unchanged.
        val context = AppContextHolder.context ?: return
        val resultIntent = Intent()
        resultIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        resultIntent.putExtra("tag_clicked_by_usr", true)
        resultIntent.putExtra("tag_fcm", isFromCloudConfig)
        resultIntent.setClassName(context, TmmsSuiteComMainEntry::class.java.canonicalName.toString())

        val builder = NotificationCompat.Builder(context, "TMMS_IN_APP_UPDATE_NOTIFICATION_CHANNEL_SHOW_BADGE")
        val titleStringRes = when (type) {
            TYPE_FLEXIBLE -> R.string.notification_in_app_update_flexible_title
            TYPE_IMMEDIATE -> R.string.notification_in_app_update_immediate_title
            TYPE_NONE -> R.string.notification_in_app_update_flexible_title
            else -> throw NoWhenBranchMatchedException()
        }
        val title = context.getString(titleStringRes)
        val text = context.getString(R.string.notification_in_app_update_msg)
        builder.setContentTitle(title)
        builder.setContentText(text)
        builder.setAutoCancel(true)
        builder.setSmallIcon(R.drawable.ic_notification_small)
        AppUtils.applyNotificationSettings(1, builder, context)
        val titleId = context.resources.getResourceEntryName(titleStringRes)
        val msgId = context.resources.getResourceEntryName(R.string.notification_in_app_update_msg)
        NotificationHelper.tagIntent(
                NOTIFICATION_ID,
                titleId, msgId,
                resultIntent
        )
        // The request code equals the notification ID. FLAG_UPDATE_CURRENT refreshes the extras of
        // a matching existing PendingIntent, and FLAG_IMMUTABLE is added only from API 23, where
        // it exists.
        val pendingIntent = PendingIntent.getActivity(
                context, NOTIFICATION_ID, resultIntent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        )
        builder.setContentIntent(pendingIntent)
        val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        NotificationHelper.tagBuilder(NOTIFICATION_ID, titleId, msgId, builder)
        mNotificationManager.notify(NOTIFICATION_ID, builder.build())

        NotificationDispatcher.instance.postSimpleNotification(
                NOTIFICATION_ID, -1, titleId, msgId, resultIntent,
                1,
                false, ReminderType.RECOMMEND
        )
        InAppUpdateStore.dataStore.apply {
            encode(KEY_NOTIFICATION_SHOW_COUNT, getInt(KEY_NOTIFICATION_SHOW_COUNT, 0) + 1)
            encode(KEY_LAST_NOTIFICATION_TIME, System.currentTimeMillis())
        }
    }

    /**
     * Re-checks at most once a day. It stops if the notice was tapped or the last one was shown
     * under 24 hours (86,400,000 ms) ago. Otherwise it runs a check whose result
     * UpdateCheckCallback turns into a notice.
     */
    @JvmStatic
    fun remindIfDue() {
        InAppUpdateStore.dataStore.apply {
            if (getBoolean(KEY_NOTIFICATION_TAPPED, false)) return
            val timeFromLastShow = System.currentTimeMillis() - getLong(KEY_LAST_NOTIFICATION_TIME, 0)
            if (timeFromLastShow < 1000 * 60 * 60 * 24L) return
        }

        if (!AppUtils.isUpdateCheckAllowed(AppContextHolder.context)) return
        checkForUpdate(UpdateCheckCallback)
    }

    /**
     * Starts a check against the given cloud key only when no notice has been shown yet or the
     * request comes from cloud config; the literal key read here equals
     * KEY_NOTIFICATION_SHOW_COUNT.
     */
    @JvmStatic
    fun checkCloudConfig(cloudKey: String, isFromCloudConfig: Boolean) {
        if (!isInAppUpdateOn() && !AppUtils.isUpdateCheckAllowed(AppContextHolder.context)) return
        DebugLog.logWarning("Check Cloud Config: ", cloudKey, TAG)
        if (InAppUpdateStore.dataStore.getInt("notification_show_count", 0) == 0 || isFromCloudConfig) {
            checkForUpdate(CloudConfigCallback(cloudKey, isFromCloudConfig))
        }
    }

    /**
     * Only the exact remote value "on" enables in-app updates, and every call logs the result.
     */
    @JvmStatic
    fun isInAppUpdateOn(): Boolean {
        val isOn = RemoteConfigManager.getValue(KEY_IS_ON) == "on"
        Utils.logNoticeTagged(TAG, "isOn: $isOn")
        return isOn
    }


    /**
     * Does nothing unless the feature flag is on and update checks are allowed. A request within
     * 500 ms of the last sent check is logged and dropped; for example, checks at t=1000 and
     * t=1300 send only the first, because the timestamp moves only when a check is sent. The
     * failure listener receives the callback directly.
     */
    @JvmStatic
    fun checkForUpdate(callback: ResultCallback) {
        Utils.logNoticeTagged(TAG, "isInAppUpdateAvailable Called")
        if (!isInAppUpdateOn() || !AppUtils.isUpdateCheckAllowed(AppContextHolder.context)) {
            Utils.logNoticeTagged(TAG, "isInAppUpdateAvailable Skipped")
            return
        }

        val now = System.currentTimeMillis()
        val duration = now - lastUpdateCheckTime
        // skip checks requested within 500 ms of the previous one
        if (duration > 500) {
            val appUpdateInfoTask = getAppUpdateManager().appUpdateInfo
            val lambda = androidx.work.MultiCaseLambda(callback, 17)
            appUpdateInfoTask.addOnSuccessListener(FirebaseCallbackListener(lambda, 6))
                    .addOnFailureListener(CallbackDispatcher(callback, 6))
            lastUpdateCheckTime = now
        } else {
            Utils.logNoticeTagged(TAG, "update exception: time duration not enough. current:$now, last:$lastUpdateCheckTime, duration:$duration")
        }
    }

    /**
     * Unlike checkForUpdate, this skips the flag, permission and throttle checks, and the handler
     * runs only when the info task succeeds.
     */
    fun requestUpdateInfo(handler: UpdateInfoHandler) {
        getAppUpdateManager().appUpdateInfo.addOnSuccessListener { t -> handler.invoke(t) }
    }

    fun getAppUpdateManager(): AppUpdateManager = mAppUpdateManager
}
