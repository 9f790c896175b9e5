package com.pelsavio.tmmssuite.service.localsurvey

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import app.AppContextHolder
import app.Utils
import app.config.AppUtils
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.ABTest
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.pelsavio.tmmssuite.tracker.TrackedLauncher
import com.tencent.mmkv.MMKV
import prefs.AppPrefs

/**
 * The one survey waiting for the user (NPS or PMAC). A survey is added by the daily checks, is
 * announced by one notification (TrackedLauncher trigger 29 opens the main screen, which shows it),
 * is shown once by the main screen, ends when completed and expires after 30 days.
 */
object SurveyManager {

    private const val TAG = "TmmsSurvey"
    private const val NOTIFICATION_ID = 40400
    private const val SURVEY_LIFETIME = 30L * 24 * 60 * 60 * 1000

    private val store: MMKV by lazy { MMKV.mmkvWithID("local_survey")!! }

    private fun current(): SurveyType =
        SurveyType.values().firstOrNull { it.name == store.getString("current_survey", SurveyType.NONE.name) }
            ?: SurveyType.NONE

    private fun setCurrent(type: SurveyType) {
        store.putString("current_survey", type.name)
        store.putLong("current_survey_time", System.currentTimeMillis())
        store.putBoolean("current_survey_notified", false)
        store.putBoolean("current_survey_shown", false)
    }

    private fun isCompleted(type: SurveyType): Boolean = store.getBoolean("completed_${type.name}", false)

    @JvmStatic
    fun isCurrentSurveyNps(): Boolean = current() == SurveyType.NPS

    @JvmStatic
    fun isCurrentSurveyPmac(): Boolean = current() == SurveyType.PMAC

    /** The tracking source of the waiting survey, null when none waits. */
    @JvmStatic
    fun getCurrentSurveySource(): String? = current().takeIf { it != SurveyType.NONE }?.source

    /** The main screen shows a waiting survey once; this marks it shown. */
    private fun takeShow(type: SurveyType): Boolean {
        if (current() != type || store.getBoolean("current_survey_shown", false)) {
            return false
        }
        store.putBoolean("current_survey_shown", true)
        FireBaseTracker.getInstance(AppContextHolder.context).trackSurveyUIShow(type.source)
        return true
    }

    @JvmStatic
    fun shouldShowNpsActivity(): Boolean = takeShow(SurveyType.NPS)

    @JvmStatic
    fun shouldShowPmacActivity(): Boolean = takeShow(SurveyType.PMAC)

    /** PMAC surveys are web pages of the survey service. */
    @JvmStatic
    fun isUrlPmacSurvey(url: String?): Boolean = url != null && url.contains("questant")

    /** The PMAC survey goes to users whose licence has expired. */
    @JvmStatic
    fun isPmacMatchExpired(): Boolean =
        app.license.LicenseUtils.isExpired(AppContextHolder.context) && !isCompleted(SurveyType.PMAC)

    @JvmStatic
    @Synchronized
    fun tryAddPmacSurvey() {
        if (current() == SurveyType.NONE && !isCompleted(SurveyType.PMAC)) {
            Utils.logSevereTagged(TAG, "add pmac survey")
            setCurrent(SurveyType.PMAC)
        }
    }

    /**
     * The NPS survey waits until the purchase is old enough (ABTest's NPS time config: 90 days
     * for a monthly, 365 for an annual plan); only a full licence gets it.
     */
    @JvmStatic
    @Synchronized
    fun tryAddNpsSurvey(isFullLicense: Boolean) {
        if (!isFullLicense || current() != SurveyType.NONE || isCompleted(SurveyType.NPS)) {
            return
        }
        if (ABTest.getNpsSurveyLink().isEmpty()) {
            return
        }
        val since = AppPrefs.store.getLong("first_launch_time", 0L)
        val threshold = ABTest.getNpsTimeConfig().monthlyThreshold
        if (since > 0 && System.currentTimeMillis() - since >= threshold) {
            Utils.logSevereTagged(TAG, "add nps survey")
            setCurrent(SurveyType.NPS)
        }
    }

    /** A survey that waited longer than 30 days is dropped. */
    @JvmStatic
    @Synchronized
    fun checkSurveyExpired() {
        if (current() == SurveyType.NONE) {
            return
        }
        val since = store.getLong("current_survey_time", 0L)
        if (System.currentTimeMillis() - since > SURVEY_LIFETIME) {
            Utils.logSevereTagged(TAG, "survey expired")
            store.putString("current_survey", SurveyType.NONE.name)
        }
    }

    fun notifySurveyComplete(type: SurveyType) {
        store.putBoolean("completed_${type.name}", true)
        if (current() == type) {
            store.putString("current_survey", SurveyType.NONE.name)
        }
    }

    /** Announces the waiting survey once, unless survey notices are switched off in the notification settings. */
    @JvmStatic
    @Synchronized
    fun tryShowNotification(fromAlarm: Boolean) {
        val type = current()
        if (type == SurveyType.NONE || store.getBoolean("current_survey_notified", false)
            || !AppPrefs.store.getBoolean("notify_survey_enable", true)) {
            return
        }
        val context: Context = AppContextHolder.context
        val intent = Intent(context, TrackedLauncher::class.java)
        intent.putExtra("Trigger", 29)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val pendingIntent = PendingIntent.getActivity(
            context, NOTIFICATION_ID, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val builder = NotificationCompat.Builder(context, "TMMS_NOTIFICATION_CHANNEL_SHOW_BADGE")
        AppUtils.configureNotification(1, builder, context)
        AppUtils.setNotificationContent(
            builder, context.getString(R.string.survey_notification_title),
            context.getString(R.string.survey_notification_desc), pendingIntent
        )
        builder.setAutoCancel(true)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(NOTIFICATION_ID, builder.build())
        store.putBoolean("current_survey_notified", true)
        FireBaseTracker.getInstance(context).trackSurveyNotiReceive(type.source)
        Utils.logSevereTagged(TAG, "survey notification shown, from alarm: $fromAlarm")
    }
}
