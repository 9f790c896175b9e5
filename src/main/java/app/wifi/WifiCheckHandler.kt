/*
 * Advances a chain of Wi‑Fi safety checks for a WifiCheckService by reacting to events posted on
 * two event buses. With kind 0 the argument is read as a BoolEvent from the internet access
 * probes. With any other kind it is an ErrorInfo whose code names the stage that just reported.
 * Stages are started by posting ErrorInfo values to both buses or by launching tasks, threads and
 * services, and the order runs from internet access through SSL strip, certificate pin, Karma and
 * ARP. The chain ends in service.showResult or a WifiCheckSummary. Progress is shared through the
 * service's flags, resultType and resultValue, and the mitm flag kept by WifiCheckStore.
 */
package app.wifi

import debug.DebugLog
import app.DeviceUtils
import app.Utils
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.HandlerThread
import android.text.TextUtils
import app.wifi2.WifiCheckStore
import com.bumptech.glide.manager.SslStripCheckTask
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.gson.internal.n_2
import com.pelsavio.tmmssuite.wifisecurity.internel.service.KarmaDetectService
import com.pelsavio.tmmssuite.wifisecurity.internel.service.WifiCheckService
import app.worker.TaskExecutors
import fingerprint.cert.CertificatePinCallback
import wg.ArpResultCallback
import okhttp3.OkHttpClient
import okhttp3.Request
import services.AppServiceLocator
import app.misc.MultiPurposeHandler
import app.security.SecurityUtils
import wg.ArpDetector
import wg.ArpHandler
import org.greenrobot.eventbus.EventBus as MessageBus
import events.CoroutineScopes
import events.EventBus
import xg.WifiStrings
import app.error.BoolEvent
import app.error.ErrorInfo
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException
import java.util.concurrent.TimeUnit
import kotlin.jvm.functions.Function1

/**
 * kind fixes which event type invoke expects. A kind and argument that do not match throw
 * ClassCastException from the casts in invoke.
 */
class WifiCheckHandler(
    val service: WifiCheckService,
    val kind: Int
) : Function1<Any?, Any?> {
    /**
     * Every path returns Unit, so callers get no result back; all effects happen through posted
     * events, service fields and started work.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                // Only kind 0 reaches this cast, so the BoolEvent listener must be built with kind
                // 0.
                val event = p1 as BoolEvent
                val name = event.name
                val result = event.value
                Utils.logDiagnosticTagged("WifiCheckService", "onInterAccessEvent: $name result:$result;wifiName:${n_2.t(service, true)}")
                // accessChecked makes the first successful probe start the SSL strip stage exactly
                // once. If ping_google succeeds and then ping_bing also succeeds, the second event
                // falls to the else branch and posts nothing more.
                if (result && !service.accessChecked) {
                    service.accessChecked = true
                    service.checking = true
                    // Each stage event goes to both the CoroutineScopes bus and the
                    // AppServiceLocator bus, so listeners on either one see it.
                    EventBus.post(CoroutineScopes.getEventBus(), ErrorInfo("ssl_strip_detect", "wifi_safe"))
                    EventBus.post(AppServiceLocator.getEventBus(), ErrorInfo("ssl_strip_detect", "wifi_safe"))
                } else {
                    // Both failed probes and successful probes that arrive after the first success
                    // land here and mark their probe as done. Any other event name changes no
                    // flag.
                    when (event.name) {
                        "ping_google" -> {
                            service.pingGoogleDone = true
                        }
                        "ping_bing" -> {
                            service.pingBingDone = true
                        }
                    }
                    // The stage concludes there is no internet and jumps straight to
                    // encrypt_detect only when both probes are marked done and the current one
                    // failed. For example, google false and then bing false posts on bing's event.
                    // Google true and then bing false posts nothing, because google's event took
                    // the first branch and never set pingGoogleDone.
                    if (service.pingBingDone && service.pingGoogleDone && !result) {
                        service.checking = false
                        EventBus.post(CoroutineScopes.getEventBus(), ErrorInfo("encrypt_detect", "wifi_safe"))
                        EventBus.post(AppServiceLocator.getEventBus(), ErrorInfo("encrypt_detect", "wifi_safe"))
                    }
                }
            }
            else -> {
                // Every kind other than 0 casts here, so a BoolEvent sent with a nonzero kind
                // throws.
                val event = p1 as ErrorInfo
                val msg = event.message
                val code = event.code
                Utils.logDiagnosticTagged("WifiCheckService", "WifiCheckEvent: $msg;$code;wifiName:${n_2.t(service, true)}")
                // Set by the branches that continue with starting the Karma detection below
                var checkKarma = false
                when (code) {
                    "internet_access" -> {
                        // The internet access task runs on the shared network executor, and this
                        // handler returns without waiting for it.
                        TaskExecutors.getInstance().networkExecutor.execute(WifiCheckTask(service, 1))
                    }
                    "ssl_strip_detect" -> {
                        val store = WifiCheckStore.store
                        // The SSL strip probe is skipped only when wifi_check_mdm is on and
                        // wifi_check_ssl_strip is off. Outside MDM mode it always runs. A skip
                        // posts a safe ssl_strip_result so the chain still moves on to the
                        // certificate stage.
                        if (!store.decodeBool("wifi_check_mdm", false) || store.decodeBool("wifi_check_ssl_strip", false)) {
                            // The probe gets its own new thread, not an executor thread.
                            Thread(SslStripCheckTask(3, service, service.loggingFlag)).start()
                        } else {
                            EventBus.post(CoroutineScopes.getEventBus(), ErrorInfo("ssl_strip_result", "wifi_safe"))
                            EventBus.post(AppServiceLocator.getEventBus(), ErrorInfo("ssl_strip_result", "wifi_safe"))
                        }
                    }
                    "ssl_strip_result" -> {
                        val store = WifiCheckStore.store
                        // With wifi_check_mdm set, every stage runs and only records findings in
                        // resultType and resultValue. The summary is posted once, as a
                        // WifiCheckSummary, at the end. Without it, the first positive finding
                        // ends the chain with showResult(true).
                        if (store.decodeBool("wifi_check_mdm", false)) {
                            // In MDM mode a mitm flag that is already stored is recorded as an
                            // ssl_strip_detect finding. The chain then continues instead of
                            // ending.
                            if (WifiCheckStore.isMitmCheckEnabled()) {
                                WifiCheckStore.setMitmCheckEnabled(true)
                                service.resultType = "ssl_strip_detect"
                            }
                            // The certificate pin request is made only when wifi_check_cert is
                            // set. Otherwise a safe cert_detect is posted at once.
                            if (store.decodeBool("wifi_check_cert", false)) {
                                Utils.logSevereTagged("WifiCheckService", "check malware certificate")
                                val mdmCheckEnabled = SecurityUtils.mobileSecurityChars
                                try {
                                    val wifiCheck = MultiPurposeHandler(12)
                                    // If MultiPurposeHandler(12) does not hold an
                                    // OkHttpClient.Builder, the cast throws. The outer catch then
                                    // turns that into a safe cert_detect.
                                    val client = wifiCheck.value as OkHttpClient.Builder
                                    // The connect timeout is 10,000 ms, which is 10 seconds.
                                    client.connectTimeout(10000, TimeUnit.MILLISECONDS)
                                    try {
                                        // The pin resource is tried first and oldpin only if that
                                        // throws. Failures of both are printed and swallowed, and
                                        // the client is still built.
                                        wifiCheck.applySslConfig(service.resources, com.pelsavio.tmmspersonal.jp.googleplayversion.R.raw.pin, mdmCheckEnabled)
                                    } catch (e: Throwable) {
                                        e.printStackTrace()
                                        try {
                                            wifiCheck.applySslConfig(service.resources, com.pelsavio.tmmspersonal.jp.googleplayversion.R.raw.oldpin, mdmCheckEnabled)
                                        } catch (e: Throwable) {
                                            e.printStackTrace()
                                        }
                                    }
                                    val factory = client.build()
                                    val builder = Request.Builder()
                                    try {
                                        // If the URL cannot be set, builder.build() throws
                                        // IllegalStateException, because an OkHttp request needs a
                                        // URL. The outer catch then posts a safe cert_detect.
                                        builder.url(service.resources.getString(com.pelsavio.tmmspersonal.jp.googleplayversion.R.string.wifichecker_mars_pin_cert_url))
                                    } catch (e: Throwable) {
                                        e.printStackTrace()
                                    }
                                    // The call is enqueued asynchronously through the Firebase
                                    // performance wrapper, and CertificatePinCallback receives the
                                    // response. The chain continues from that callback, not from
                                    // here.
                                    FirebasePerfOkHttpClient.enqueue(factory.newCall(builder.build()), CertificatePinCallback(service))
                                } catch (e: Exception) {
                                    // Any failure while setting up the request counts as a safe
                                    // certificate result, so the next stage still runs.
                                    e.printStackTrace()
                                    EventBus.post(CoroutineScopes.getEventBus(), ErrorInfo("cert_detect", "wifi_safe"))
                                    EventBus.post(AppServiceLocator.getEventBus(), ErrorInfo("cert_detect", "wifi_safe"))
                                }
                            } else {
                                EventBus.post(CoroutineScopes.getEventBus(), ErrorInfo("cert_detect", "wifi_safe"))
                                EventBus.post(AppServiceLocator.getEventBus(), ErrorInfo("cert_detect", "wifi_safe"))
                            }
                        } else {
                            // Outside MDM mode a stored mitm flag ends the whole chain right away.
                            // If the flag is not set, the pin check runs only when mitmFlag is
                            // set, and otherwise control goes straight to Karma.
                            if (WifiCheckStore.isMitmCheckEnabled()) {
                                service.resultType = "ssl_strip_detect"
                                service.showResult(true)
                            } else if (service.mitmFlag) {
                                Utils.logSevereTagged("WifiCheckService", "check malware certificate")
                                val mdmCheckEnabled = SecurityUtils.mobileSecurityChars
                                try {
                                    val wifiCheck = MultiPurposeHandler(12)
                                    val client = wifiCheck.value as OkHttpClient.Builder
                                    client.connectTimeout(10000, TimeUnit.MILLISECONDS)
                                    try {
                                        wifiCheck.applySslConfig(service.resources, com.pelsavio.tmmspersonal.jp.googleplayversion.R.raw.pin, mdmCheckEnabled)
                                    } catch (e: Throwable) {
                                        e.printStackTrace()
                                        try {
                                            wifiCheck.applySslConfig(service.resources, com.pelsavio.tmmspersonal.jp.googleplayversion.R.raw.oldpin, mdmCheckEnabled)
                                        } catch (e: Throwable) {
                                            e.printStackTrace()
                                        }
                                    }
                                    val factory = client.build()
                                    val builder = Request.Builder()
                                    try {
                                        builder.url(service.resources.getString(com.pelsavio.tmmspersonal.jp.googleplayversion.R.string.wifichecker_mars_pin_cert_url))
                                    } catch (e: Throwable) {
                                        e.printStackTrace()
                                    }
                                    FirebasePerfOkHttpClient.enqueue(factory.newCall(builder.build()), CertificatePinCallback(service))
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    EventBus.post(CoroutineScopes.getEventBus(), ErrorInfo("cert_detect", "wifi_safe"))
                                    EventBus.post(AppServiceLocator.getEventBus(), ErrorInfo("cert_detect", "wifi_safe"))
                                }
                            } else {
                                checkKarma = true
                            }
                        }
                    }
                    "cert_detect" -> {
                        val store = WifiCheckStore.store
                        if (store.decodeBool("wifi_check_mdm", false)) {
                            // In MDM mode any non-empty message other than wifi_safe is a
                            // certificate finding, and the message is kept as resultValue.
                            if (!TextUtils.isEmpty(msg) && msg != "wifi_safe") {
                                Utils.logDiagnosticTagged("WifiCheckService", "certificate pin detect found issue")
                                service.resultValue = msg
                                WifiCheckStore.setMitmCheckEnabled(true)
                                service.resultType = "cert_detect"
                            }
                            // With wifi_check_karma the chain goes on to Karma. Without it, the
                            // certificate stage is the last one and the summary is posted here.
                            if (store.decodeBool("wifi_check_karma", false)) {
                                checkKarma = true
                            } else {
                                val resultType = service.resultType
                                val resultValue = service.resultValue
                                val resultTitle = WifiStrings.safeTitle
                                val resultText1 = WifiStrings.safeDesc
                                val resultText2 = WifiStrings.unsafeDesc
                                // The summary goes to the default greenrobot bus, not to the two
                                // stage buses. Both the safe and unsafe descriptions are passed
                                // along with whatever resultType and resultValue the earlier
                                // stages recorded.
                                MessageBus.getDefault().post(WifiCheckSummary(resultType, resultValue, resultTitle, resultText1, resultText2))
                            }
                        } else if (!TextUtils.isEmpty(msg) && msg != "wifi_safe") {
                            Utils.logDiagnosticTagged("WifiCheckService", "certificate pin detect found issue")
                            service.resultValue = msg
                            if (service.mitmFlag) {
                                service.resultType = "cert_detect"
                                WifiCheckStore.setMitmCheckEnabled(true)
                                service.showResult(true)
                            }
                        } else if (service.mitmFlag) {
                            checkKarma = true
                        }
                    }
                    "karma_detect" -> {
                        // In MDM mode Karma is the last stage. Only the exact message wifi_unsafe
                        // counts as a finding, and the summary is posted whether or not one was
                        // found.
                        if (WifiCheckStore.store.decodeBool("wifi_check_mdm", false)) {
                            if (!TextUtils.isEmpty(msg) && msg == "wifi_unsafe") {
                                Utils.logDiagnosticTagged("WifiCheckService", "karma detect found issue")
                                WifiCheckStore.setMitmCheckEnabled(true)
                                service.resultType = "karma_detect"
                            }
                            val resultType = service.resultType
                            val resultValue = service.resultValue
                            val resultTitle = WifiStrings.safeTitle
                            val resultText1 = WifiStrings.safeDesc
                            val resultText2 = WifiStrings.unsafeDesc
                            MessageBus.getDefault().post(WifiCheckSummary(resultType, resultValue, resultTitle, resultText1, resultText2))
                        } else if (!TextUtils.isEmpty(msg) && msg == "wifi_unsafe") {
                            Utils.logDiagnosticTagged("WifiCheckService", "karma detect found issue")
                            service.resultType = "karma_detect"
                            WifiCheckStore.setMitmCheckEnabled(true)
                            service.showResult(true)
                        } else if (!service.loggingFlag && !DeviceUtils.isDeviceSecure()) {
                            Utils.logSevereTagged("WifiCheckService", "checkArp")
                            val arpDetector = ArpDetector()
                            // The detector, its callback, the HandlerThread and the ArpHandler all
                            // hold references to one another. The service keeps the detector in
                            // arpDetector.
                            service.arpDetector = arpDetector
                            arpDetector.callback = ArpResultCallback(arpDetector, service)
                            val thread = HandlerThread("ArpDetectThread")
                            arpDetector.thread = thread
                            // The thread must be started before getLooper, because
                            // HandlerThread.getLooper returns null for a thread that has not
                            // started.
                            thread.start()
                            val handler = ArpHandler(thread.getLooper())
                            arpDetector.handler = handler
                            val callback = arpDetector.callback
                            handler.service = service
                            handler.callback = callback
                            var localAddress: String? = null
                            try {
                                // Every interface and address is walked, and the last non-loopback
                                // IPv4 address seen wins. A SocketException leaves localAddress
                                // null.
                                val localNetworkInterfaces = NetworkInterface.getNetworkInterfaces()
                                while (localNetworkInterfaces.hasMoreElements()) {
                                    val localInetAddresses = localNetworkInterfaces.nextElement()
                                        .inetAddresses
                                    while (localInetAddresses.hasMoreElements()) {
                                        val locaddr = localInetAddresses.nextElement()
                                        if (!locaddr.isLoopbackAddress && locaddr is Inet4Address) {
                                            localAddress = locaddr.hostAddress
                                        }
                                    }
                                }
                            } catch (ex: SocketException) {
                                ex.printStackTrace()
                            }
                            DebugLog.logWarning("local ip = ", localAddress, "NetworkUtils")
                            handler.gateway = n_2.v(service)
                            // The host list is rebuilt only when both the local address and the
                            // gateway are known. Otherwise it keeps whatever it held before.
                            if (!TextUtils.isEmpty(localAddress) && !TextUtils.isEmpty(handler.gateway)) {
                                val addresses = handler.hosts
                                addresses.clear()
                                val addressPrefix = localAddress!!.substring(0, localAddress.lastIndexOf(".") + 1)
                                for (i in 1..254) {
                                    addresses.add("$addressPrefix$i")
                                }
                                addresses.remove(localAddress)
                                addresses.remove(handler.gateway)
                            }
                            val arpHandler = arpDetector.handler
                            // Message 0 is queued on the detector thread's looper, and this method
                            // returns without waiting for the scan.
                            arpHandler.sendMessage(arpHandler.obtainMessage(0))
                        } else {
                            service.showResult(true)
                        }
                    }
                    "arp_detect" -> {
                        // The ARP stage is always the last one. It records a finding only for the
                        // exact message wifi_unsafe and then always calls showResult(true).
                        if (!TextUtils.isEmpty(msg) && msg == "wifi_unsafe") {
                            service.resultType = "arp_detect"
                            WifiCheckStore.setMitmCheckEnabled(true)
                        }
                        service.showResult(true)
                    }
                    "encrypt_detect" -> {
                        // An unencrypted network calls showResult(true) and an encrypted one calls
                        // showResult(false).
                        if (!service.isEncrypt) {
                            service.showResult(true)
                        } else {
                            service.showResult(false)
                        }
                    }
                }
                // This block is reached from ssl_strip_result when no mitm check applies, and from
                // cert_detect in MDM mode with wifi_check_karma or outside MDM with a safe result
                // and mitmFlag.
                if (checkKarma) {
                    Utils.logSevereTagged("WifiCheckService", "Karma detect service start.")
                    // If n_2.j returns false for ACCESS_COARSE_LOCATION, Karma is skipped by
                    // posting a safe karma_detect, which still lets the chain reach its end.
                    if (!n_2.j(service, "android.permission.ACCESS_COARSE_LOCATION")) {
                        Utils.logSevereTagged("WifiCheckService", "No ACCESS_COARSE_LOCATION Permission, ignore check Karma")
                        EventBus.post(CoroutineScopes.getEventBus(), ErrorInfo("karma_detect", "wifi_safe"))
                        EventBus.post(AppServiceLocator.getEventBus(), ErrorInfo("karma_detect", "wifi_safe"))
                    } else {
                        val locationManager = service.getApplicationContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
                        var gpsEnabled = false
                        try {
                            // Each provider query has its own try, so an exception from one leaves
                            // only that flag false.
                            gpsEnabled = locationManager.isProviderEnabled("gps")
                            Utils.logSevere("gps_enabled:$gpsEnabled")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        var supportEnabled = false
                        try {
                            supportEnabled = locationManager.isProviderEnabled("network")
                            Utils.logSevere("network_enabled:$supportEnabled")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // Either the GPS or the network location provider is enough to start
                        // KarmaDetectService. With both off, a safe karma_detect is posted.
                        if (gpsEnabled || supportEnabled) {
                            try {
                                service.karmaIntent = Intent(service, KarmaDetectService::class.java)
                                service.startService(service.karmaIntent)
                            } catch (e: IllegalStateException) {
                                Utils.logNoticeTagged("WifiCheckService", "Not allowed to start karma service Intent")
                                EventBus.post(CoroutineScopes.getEventBus(), ErrorInfo("karma_detect", "wifi_safe"))
                                EventBus.post(AppServiceLocator.getEventBus(), ErrorInfo("karma_detect", "wifi_safe"))
                            }
                            Utils.logSevereTagged("WifiCheckService", "Karma detect service start successfully.")
                        } else {
                            Utils.logSevereTagged("WifiCheckService", "Karma detect service start failure.")
                            EventBus.post(CoroutineScopes.getEventBus(), ErrorInfo("karma_detect", "wifi_safe"))
                            EventBus.post(AppServiceLocator.getEventBus(), ErrorInfo("karma_detect", "wifi_safe"))
                        }
                    }
                }
            }
        }
        return Unit
    }
}
