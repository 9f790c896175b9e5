/*
 * Receives status-bar notification events and, while NotificationHelper reports the feature
 * enabled, forwards notifications that pass a package filter to SecurityUtils.handleNotification.
 * onCreate stores this listener in the companion's instance and starts SmsContentObserver result
 * observation. Removal events are only logged.
 */
package com.pelsavio.tmmssuite.consumer

import android.annotation.TargetApi
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import app.config.AppUtils
import app.Utils
import app.misc2.NotificationHelper
import app.security.SecurityUtils
import sms.fraud.SmsContentObserver

@TargetApi(18)
open class NotificationMonitor : NotificationListenerService() {

    final override fun onCreate() {
        super.onCreate()
        instance = this
        // The scam checks of the posted notifications report to SymeNixObserver.
        SmsContentObserver.observeResults(this)
    }

    final override fun onNotificationPosted(statusBarNotification: StatusBarNotification) {
        try {
            Utils.verbose("NotificationMonitor", "Notification posted")
            if (NotificationHelper.isEnabled(this)) {
                // Example: a null or empty package, a com.pelsavio package, a system app such as
                // the settings app, or jp.co.sony.wena3 is skipped. Chrome passes even if it is a
                // system app, and so does any non-system third-party app.
                val packageName: String? = statusBarNotification.packageName
                // Own apps and ignored apps are skipped; Chrome and Calendar are always handled.
                if (!(packageName.isNullOrEmpty()
                            || packageName.startsWith("com.pelsavio")
                            || packageName != "com.android.chrome" && packageName != "com.google.android.calendar"
                            && (AppUtils.isSystemApp(this, packageName) || packageName == "jp.co.sony.wena3"))
                ) {
                    SecurityUtils.handleNotification(statusBarNotification)
                }
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    final override fun onNotificationRemoved(statusBarNotification: StatusBarNotification) {
        Utils.verbose("NotificationMonitor", "Notification removed")
    }

    companion object {
        /**
         * Null until onCreate has run, then the running listener.
         */
        @JvmField
        var instance: NotificationMonitor? = null
    }
}
