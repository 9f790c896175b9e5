/*
 * Runs the check on whichever thread executes the runnable and posts the verdict to two event
 * buses. Any case other than 3 does nothing.
 */
package com.bumptech.glide.manager

import app.Utils
import app.error.ErrorInfo
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.wifisecurity.internel.service.WifiCheckService
import services.AppServiceLocator
import events.CoroutineScopes
import events.EventBus
import java.net.HttpURLConnection
import java.net.URL

/**
 * Background checks of the Wi-Fi checker, by case.
 * 3: SSL strip detection. A plain-HTTP request to the probe host (the setting
 *    wifichecker_ssl_strip_probe_url) must be redirected to HTTPS; an
 *    answer without that redirect means someone on the network strips TLS (wifi_unsafe). A request
 *    that fails proves nothing (wifi_safe). The result goes out as the "ssl_strip_result" stage.
 */
class SslStripCheckTask(private val caseId: Int, private val service: WifiCheckService, private val flag: Boolean) : Runnable {
    override fun run() {
        when (caseId) {
            3 -> {
                var stripped = false
                try {
                    val connection = URL(service.getString(R.string.wifichecker_ssl_strip_probe_url)).openConnection() as HttpURLConnection
                    // Redirects must not be followed, because the check reads the redirect answer
                    // itself; following it would replace the 3xx answer with the final page's
                    // status.
                    connection.instanceFollowRedirects = false
                    connection.connectTimeout = 10000
                    connection.readTimeout = 10000
                    try {
                        val code = connection.responseCode
                        val location = connection.getHeaderField("Location")
                        stripped = !(code in 300..399 && location != null && location.startsWith("https://"))
                    } finally {
                        connection.disconnect()
                    }
                } catch (e: Exception) {
                    // Any failure, including a connect or read timeout after 10000 ms, leaves
                    // stripped false, so the verdict is wifi_safe.
                    Utils.logDiagnosticTagged("WifiCheckService", "ssl strip probe failed: $e")
                }
                val result = if (stripped) "wifi_unsafe" else "wifi_safe"
                Utils.logDiagnosticTagged("WifiCheckService", "ssl strip detect: $result")
                // The same kind of ErrorInfo goes to both buses, so listeners on either bus see
                // the result.
                EventBus.post(CoroutineScopes.getEventBus(), ErrorInfo("ssl_strip_result", result))
                EventBus.post(AppServiceLocator.getEventBus(), ErrorInfo("ssl_strip_result", result))
            }
        }
    }
}
