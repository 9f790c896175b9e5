/*
 * A one-shot started service. onStartCommand runs the check on the main thread, posts the verdict
 * as an ErrorInfo to both event buses and then stops itself. isKarma compares the connected BSSID
 * with the scan results.
 */
package com.pelsavio.tmmssuite.wifisecurity.internel.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.IBinder
import app.Utils
import app.error.ErrorInfo
import events.CoroutineScopes
import events.EventBus
import services.AppServiceLocator

/**
 * The Karma check of the Wi-Fi checker: a Karma access point answers for any network name it
 * is asked for, so the connected access point (its BSSID) shows up under more than one name in
 * the scan results. The verdict goes on as the "karma_detect" stage.
 */
class KarmaDetectService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val verdict = try {
            if (isKarma()) "wifi_unsafe" else "wifi_safe"
        } catch (e: Exception) {
            Utils.logNoticeTagged("WifiCheckService", "karma detect failed: $e")
            "wifi_safe"
        }
        Utils.logSevereTagged("WifiCheckService", "karma detect: $verdict")
        EventBus.post(CoroutineScopes.getEventBus(), ErrorInfo("karma_detect", verdict))
        EventBus.post(AppServiceLocator.getEventBus(), ErrorInfo("karma_detect", verdict))
        stopSelf()
        return START_NOT_STICKY
    }

    private fun isKarma(): Boolean {
        val wifi = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // With no connection there is no BSSID, so the access point is not judged to be Karma.
        val bssid = wifi.connectionInfo?.bssid ?: return false
        // The names are gathered into a set, so the same name seen twice counts once. Two distinct
        // names under one BSSID give "wifi_unsafe".
        val names = wifi.scanResults.filter { it.BSSID == bssid }.map { it.SSID }.toSet()
        return names.size > 1
    }
}
