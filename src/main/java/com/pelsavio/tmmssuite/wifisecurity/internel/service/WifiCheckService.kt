/*
 * A started service that holds the state of one check in public fields, open to the helpers
 * constructed with it. onStartCommand resets that state, creates a Job that owns both bus
 * subscriptions, and queues WifiCheckTask on the network executor. showResult records and shows
 * the outcome. finishCheck then cancels the Job, stops the ARP detector and the Karma service, and
 * stops this service.
 */
package com.pelsavio.tmmssuite.wifisecurity.internel.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.Utils
import app.data.store.WifiStore
import app.error.BoolEvent
import app.error.ErrorInfo
import app.wifi.WifiCheckHandler
import app.wifi.WifiCheckTask
import app.wifi2.WifiCheckStore
import app.wifi3.WifiChecker
import app.worker.TaskExecutors
import com.google.gson.internal.n_2
import com.pelsavio.tmmssuite.consumer.wtp.wifisecurity.ui.WtpWifiAlertActivity
import events.CoroutineScopes
import events.EventBus
import kotlinx.coroutines.Job
import wg.ArpDetector
import wifi.ScanRecord
import java.util.UUID

/**
 * The Wi-Fi check of the connected network. WifiCheckTask finds its encryption and probes for
 * internet access; with access, the stages follow one another on the app bus (ssl_strip_detect,
 * ssl_strip_result, cert_detect, karma_detect, arp_detect), each handled by WifiCheckHandler
 * (kind 0: the access probes, kind 1: the stages), until showResult. The result is kept in
 * WifiCheckStore and the history, and WtpWifiAlertActivity gets it (and alerts on a risk).
 */
class WifiCheckService : Service() {
    @JvmField var encryptDetected = false
    @JvmField var isEncrypt = true
    @JvmField var isWeakPassword = false
    @JvmField var isMixedMode = false
    @JvmField var pendingCheck = false
    @JvmField var accessChecked = false
    @JvmField var checking = false
    @JvmField var pingGoogleDone = false
    @JvmField var pingBingDone = false
    /** The checks run for logging only: the ARP check is left out. */
    @JvmField var loggingFlag = false
    /** The certificate and Karma checks run after the SSL strip check. */
    @JvmField var mitmFlag = true
    @JvmField var resultType: String? = null
    @JvmField var resultValue: String? = null
    @JvmField var arpDetector: ArpDetector? = null
    @JvmField var karmaIntent: Intent? = null

    private var job: Job? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A non-null job means a check is already running. A second start is ignored rather than
        // queued, and the running check keeps its state.
        if (job != null) {
            Utils.logSevereTagged(TAG, "check already running")
            return START_NOT_STICKY
        }
        Utils.logSevereTagged(TAG, "start wifi check")
        encryptDetected = false
        accessChecked = false
        checking = false
        pingGoogleDone = false
        pingBingDone = false
        pendingCheck = true
        resultType = null
        resultValue = null
        // The MITM flag starts false, so showResult counts a man-in-the-middle issue only when
        // something sets the flag during this check.
        WifiCheckStore.setMitmCheckEnabled(false)
        WifiChecker.setCheckInProgress(true)
        val newJob = CoroutineScopes.newJob()
        job = newJob
        val bus = CoroutineScopes.getEventBus()
        val accessHandler = WifiCheckHandler(this, 0)
        val stageHandler = WifiCheckHandler(this, 1)
        // Both subscriptions are bound to newJob, which finishCheck and onDestroy cancel.
        EventBus.subscribe(bus, newJob, BoolEvent::class.java) { accessHandler.invoke(it) }
        EventBus.subscribe(bus, newJob, ErrorInfo::class.java) { stageHandler.invoke(it) }
        // The subscriptions are made before the task is queued, so no event the task posts can
        // arrive before its handler exists.
        TaskExecutors.getInstance().networkExecutor.execute(WifiCheckTask(this, 0))
        return START_NOT_STICKY
    }

    /**
     * Ends the check: risky tells whether a risk was found (resultType names the stage that found
     * it, or it is the encryption).
     */
    fun showResult(risky: Boolean) {
        // After finishCheck the job is null, so a second showResult for the same check does
        // nothing.
        if (job == null) return
        val mitm = WifiCheckStore.isMitmCheckEnabled()
        val encryptionRisk = !isEncrypt || isWeakPassword
        Utils.logSevereTagged(TAG, "showResult risky: $risky, type: $resultType, mitm: $mitm, access: $accessChecked")
        WifiChecker.enabled.set(accessChecked)
        checking = false
        pendingCheck = false
        // issues is 0, 1 or 2. For example, a MITM finding on a network with a weak password gives
        // 1 + 1 = 2.
        val issues = (if (mitm) 1 else 0) + (if (encryptionRisk) 1 else 0)
        // Each record gets a fresh UUID and the current time. The MITM and encryption flags are
        // stored as 1 or 0 beside the issue count.
        val record = ScanRecord(UUID.randomUUID().toString(), n_2.t(this, true), if (mitm) 1 else 0,
            if (encryptionRisk) 1 else 0, issues, System.currentTimeMillis())
        val store = WifiStore.getWifiRepository(this)
        // The insert is queued on the store's executor instead of running here on the main thread.
        store.helper.singleExecutor.execute { store.dao.insertWifiHistory(record) }

        val intent = Intent(this, WtpWifiAlertActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("wifi_status", risky)
        // The extra named wifi_mitm carries resultType, the stage that found the risk, and
        // wifi_cert_issuer carries resultValue. The captive portal flag is always false here.
        intent.putExtra("wifi_mitm", resultType)
        intent.putExtra("wifi_cert_issuer", resultValue)
        intent.putExtra("wifi_captive_portal", false)
        intent.putExtra("wifi_internet_access", accessChecked)
        // If the alert cannot start, the in-progress flag is cleared here, because on success this
        // method leaves it set.
        try {
            startActivity(intent)
        } catch (e: RuntimeException) {
            Utils.logWarningTagged(TAG, "start WtpWifiAlertActivity error: $e")
            WifiChecker.setCheckInProgress(false)
        }
        // finishCheck runs in both cases, so a failed alert still ends the check and stops the
        // service.
        finishCheck()
    }

    private fun finishCheck() {
        job?.let { CoroutineScopes.cancel(it) }
        job = null
        // Each helper is stopped only if its field was set, and the field is then cleared so the
        // helper is not stopped twice.
        arpDetector?.quit()
        arpDetector = null
        karmaIntent?.let { stopService(it) }
        karmaIntent = null
        stopSelf()
    }

    override fun onDestroy() {
        // If the service is destroyed in the middle of a check, the Job, and with it the bus
        // subscriptions, are cancelled.
        job?.let { CoroutineScopes.cancel(it) }
        job = null
        super.onDestroy()
    }

    companion object {
        private const val TAG = "WifiCheckService"
    }
}
