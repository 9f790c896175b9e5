/*
 * Reacts to system broadcasts for the main service in one of two modes, fixed by kind. The ON_OFF
 * mode reads the airplane-mode setting and, when it is off, reschedules the service's task on its
 * handler. The other mode splits by action. Screen on enqueues a worker and advances two day
 * counters kept in AppPrefs.mmkv, sending message 101 or 102 to service.mainHandler on chosen
 * days. Screen off schedules work and a BackgroundTask, while user present and time changed
 * trigger a check and a worker. checkIAPNotifPrefs advances the purchase-reminder counter and is
 * called only from the screen-on path.
 */
package app.chatbot

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import app.AppContextHolder
import app.DeviceUtils
import app.Utils
import app.config.AppPermissionUtils
import prefs.AppPrefs
import settings.AppSettings
import app.task2.BackgroundTask
import com.bumptech.glide.d_2
import com.google.gson.internal.n_2
import com.pelsavio.tmmssuite.broadcast.DateChangeWorker
import com.pelsavio.tmmssuite.broadcast.MainServiceScreenOffWorker
import com.pelsavio.tmmssuite.broadcast.MainServiceScreenOnWorker
import com.pelsavio.tmmssuite.consumer.MainService
import com.pelsavio.tmmssuite.consumer.wtp.wifisecurity.ui.WtpWifiAlertActivity
import com.pelsavio.tmmssuite.service.PreferenceHelper
import kotlinx.coroutines.launch
import evrivo.CommonUtils

/**
 * One class serves both registrations; kind is fixed at construction and picks the branch in
 * onReceive. All counters live in AppPrefs.mmkv, so they persist across process restarts and are
 * shared with any other code that uses the same keys.
 */
class ScreenEventReceiver(val service: MainService, val kind: Int) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        when (kind) {
            ON_OFF -> {
                val airplaneMode = Settings.Global.getInt(
                    context!!.contentResolver,
                    Settings.Global.AIRPLANE_MODE_ON, 0
                ) != 0
                if (!airplaneMode) {
                    Utils.logWarningTagged(
                        "TMMSLDP",
                        "MainService Received: " + intent!!.action + ": Off"
                    )
                    // Removing before posting leaves a single pending run of service.task from
                    // this path, so repeated broadcasts push it to 10 s after the last one.
                    // Locking on the handler serialises this pair with other code that locks the
                    // same object.
                    synchronized(service.handler) {
                        service.handler.removeCallbacks(service.task)
                        service.handler.postDelayed(service.task, 10000)
                    }
                } else {
                    Utils.logWarningTagged(
                        "TMMSLDP",
                        "MainService Received: " + intent!!.action + ": On"
                    )
                }
            }

            else -> {
                // Broadcasts with a null context, intent or action are dropped here without being
                // logged.
                if (context != null && intent != null && intent.action != null) {
                    val action = intent.action
                    Utils.logDiagnosticTagged("MainService", "ScreenReceiver:$action")
                    if (Intent.ACTION_SCREEN_ON == action) {
                        MainServiceScreenOnWorker.enqueue()
                        var isShowIAPNotif = false

                        //check prefs for IAP notif
                        var i = AppPrefs.mmkv.getInt("pastday_for_iap", 1)
                        // The reminder path is active only while account setup is not completed;
                        // the false assigned just above is always overwritten here.
                        isShowIAPNotif = !PreferenceHelper.getInstance(context).isSetupAccountCompleted()
                        if (isShowIAPNotif) {
                            i = checkIAPNotifPrefs(i)
                        } else {
                            //set default if login completed for avoiding get into checkIAPNotifPrefs
                            AppPrefs.mmkv.putLong("current_day_iap", 0)
                            AppPrefs.mmkv.putInt("pastday_for_iap", 1)
                            AppPrefs.mmkv.putBoolean("is_iap_notif_check", false)
                        }
                        // The check runs once per flag cycle. It needs is_first_use false and the
                        // flag clear, and it sets the flag at once; checkIAPNotifPrefs clears the
                        // flag again only after it has advanced the day.
                        if (isShowIAPNotif && !AppPrefs.mmkv.getBoolean("is_first_use", true) &&
                            !AppPrefs.mmkv.getBoolean("is_iap_notif_check", false)
                        ) {
                            AppPrefs.mmkv.putBoolean("is_iap_notif_check", true)

                            // Days that send message 101 are 1, 4 and 7, then every 14 days from
                            // 21. Example: i = 35 gives (35 - 7) % 14 = 0, so it sends. i = 28
                            // gives 21 % 14 = 7, so it does not, and i = 14 fails the i > 20 test.
                            if (i == 1 || i == 4 || i == 7 || (i > 20 && (i - 7) % 14 == 0)) {
                                Utils.logSevere("Send msg for show IAP notif")
                                val msg = service.mainHandler!!.obtainMessage()
                                msg.what = 101
                                service.mainHandler!!.sendMessage(msg)
                            }
                        }
                        //for feature demo
                        if (!AppPrefs.isFeatureDemoDisabled() && !AppPrefs.mmkv.getBoolean(
                                "first_show_for_feature_demo",
                                false
                            )
                        ) {
                            // The feature-demo block runs only until day 5 is reached, because
                            // reaching it sets first_show_for_feature_demo for good. demoDay
                            // advances at most once per day, as judged by CommonUtils.isSameDay
                            // against the stored time, and the new time is written with it.
                            var demoDay = AppPrefs.mmkv.getInt("past_day_for_feature_demo", 1)
                            val currentTimeMillis = System.currentTimeMillis()
                            if (!CommonUtils.isSameDay(
                                    currentTimeMillis,
                                    AppPrefs.mmkv.getLong("current_day_for_feature_demo", 0)
                                )
                            ) {
                                Utils.logSevere("Feature Demo Not same day.day++")
                                demoDay++
                                AppPrefs.mmkv.putInt("past_day_for_feature_demo", demoDay)
                                AppPrefs.mmkv.putLong(
                                    "current_day_for_feature_demo",
                                    currentTimeMillis
                                )
                            }
                            // Example: with 4 stored, the first screen-on on a new day stores 5
                            // and enters here. The flag is set before the conditions below, so if
                            // they all fail, no demo message is ever sent.
                            if (demoDay == 5) {
                                Utils.logSevere("Send msg for show feature demo notification")
                                AppPrefs.mmkv.putBoolean(
                                    "first_show_for_feature_demo",
                                    true
                                )
                                // Message 102 is sent only if the setting is disabled, the
                                // accessibility service is off, or the device is a tablet and
                                // n_2.k(context) returns false.
                                if (!AppSettings.isSettingEnabled() || !AppPermissionUtils.isAccessibilityServiceOn() || (DeviceUtils.isTablet() && !n_2.k(
                                        context
                                    ))
                                ) {
                                    val msg = service.mainHandler!!.obtainMessage()
                                    msg.what = 102
                                    service.mainHandler!!.sendMessage(msg)
                                }
                            }
                        }
                    } else if (Intent.ACTION_SCREEN_OFF == action) {
                        // Tagged "screen_off". On API 31 and up the request is expedited, and the
                        // policy makes WorkManager run it as normal work once the expedited quota
                        // is used up.
                        val builder = OneTimeWorkRequest.Builder(MainServiceScreenOffWorker::class.java)
                            .addTag("screen_off")
                        if (Build.VERSION.SDK_INT >= 31) {
                            builder.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                        }
                        // WorkManager.getInstance throws IllegalStateException when WorkManager
                        // has not been initialised, and the catch keeps the screen-off work from
                        // being dropped in that case.
                        try {
                            WorkManager.getInstance(AppContextHolder.appContext!!).enqueue(builder.build())
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                            // WorkManager is unavailable, so run the screen-off work in a coroutine
                            n_2.c().launch {
                                MainServiceScreenOffWorker.doScreenOffWork()
                            }
                        }
                        // Posted 20 ms later on every screen-off, whichever way the work above
                        // ran.
                        service.mainHandler!!.postDelayed(BackgroundTask(service, 3), 20L)
                    } else if (Intent.ACTION_USER_PRESENT == action) {
                        Utils.logDiagnostic("MainService receive ACTION_USER_PRESENT")
                        // The one-time call below runs only on API 24 and up, while the Wi-Fi
                        // alert check after it runs on every unlock at any API level.
                        if (Build.VERSION.SDK_INT >= 24) {
                            val applicationContext = context.applicationContext
                            // handled only once per process
                            if (!d_2.h) {
                                d_2.h = true
                                d_2.c(500, applicationContext)
                            }
                        }
                        WtpWifiAlertActivity.checkAlertStatus(context)
                    } else if (Intent.ACTION_TIME_CHANGED == action) {
                        // The date may have changed: the daily work runs again.
                        try {
                            // Unlike screen off, a WorkManager failure here is only printed and no
                            // fallback runs.
                            WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.Builder(DateChangeWorker::class.java).build())
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * Advances the purchase-reminder day counter and returns it. The counter moves only when a
     * check has already happened (is_iap_notif_check true) and the stored day is not today. In
     * that case it writes the new count and the current time and clears the flag, so onReceive
     * checks the new day once; otherwise it returns pastday unchanged. Example: flag true, stored
     * day yesterday, pastday 3 writes 4 and returns 4.
     */
    private fun checkIAPNotifPrefs(pastday: Int): Int {
        var pastday = pastday
        val cur_millis = System.currentTimeMillis()
        val btposon = AppPrefs.mmkv

        if (btposon.getBoolean("is_iap_notif_check", false) && !CommonUtils.isSameDay(
                cur_millis,
                btposon.getLong("current_day_iap", 0)
            )
        ) {
            Utils.logSevere("Not same day.day++")
            pastday++
            btposon.putInt("pastday_for_iap", pastday)
            btposon.putLong("current_day_iap", cur_millis)
            btposon.putBoolean("is_iap_notif_check", false)
        }
        Utils.logSevere("Past day is:$pastday")
        return pastday
    }

    companion object {
        // kind 0 watches airplane mode; any other kind watches screen events
        private const val ON_OFF = 0
    }

}
