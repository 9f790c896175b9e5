/*
 * One process-wide controller ties data collection (engine) and feedback uploads (spnController)
 * to one product config and a persisted started flag. initComponents reads the product from
 * config, so config must be set first. postFeedback, report and sendEvent all pass the current
 * config to spnController.submitRecord as record type 3 and return the string it gives back. prefs
 * opens store 1, the same number FeedbackEngineSession opens.
 */
package com.pelsavio.mpa

import android.content.Context
import android.text.TextUtils
import app.AppContextHolder
import com.google.firebase.messaging.MpaPreferenceStore
import com.pelsavio.mpa.datacollect.DataCollectManager
import com.pelsavio.mpa.feedback.FeedbackListener
import com.pelsavio.mpa.feedback.FeedbackManager
import com.pelsavio.mpa.feedback.ServerStage
import com.pelsavio.tmmssuite.tracker.GuidHelper
import localscan.LocalScanDao
import product.ProductDetails

/**
 * The MPA controller: device data collection (engine) and the feedback uploads (spnController),
 * started together by MpaUtils.startMpa and stopped by MpaUtils.stopMpa. "is_started" in the
 * device store tells MpaBroadcastReceiver whether to act.
 */
class PowerSipper private constructor(@JvmField val context: Context) {
    @JvmField
    val prefs = MpaPreferenceStore(context, 1)

    /** The product and user that every upload names; set by startMpa before the start. */
    @JvmField
    var config: LocalScanDao? = null

    /**
     * Getters, not fields: each access asks the manager's getInstance again, so no reference is
     * held here.
     */
    val engine: DataCollectManager
        get() = DataCollectManager.getInstance(context)

    val spnController: FeedbackManager
        get() = FeedbackManager.getInstance(context)

    /**
     * Read from the store on every access, so the flag outlives a restart until the key is
     * cleared.
     */
    val isStarted: Boolean
        get() = prefs.b.getBoolean("is_started", false)

    fun getLocalScanDao(): LocalScanDao? = config

    /** Hands the product of the config to both modules. */
    fun initComponents() {
        // Returns without effect when config is null or its productInfo is not a ProductDetails.
        val product = config?.productInfo as? ProductDetails ?: return
        val guid = GuidHelper.getGuid(context) ?: ""
        val code = product.code as String? ?: ""
        val version = product.version as String? ?: ""
        // A product without a stage is reported as PRODUCTION.
        val stage = (product.stage ?: ServerStage.PRODUCTION).name
        // Without a GUID or a version neither module is configured; an empty code alone is
        // allowed.
        if (TextUtils.isEmpty(guid) || TextUtils.isEmpty(version)) {
            return
        }
        engine.setProductInfo(guid, code, version, stage)
        spnController.setProductInfo(guid, code, version, stage)
        spnController.setRetentionPeriod()
    }

    /** Starts the feedback sender and resumes a pending upload. */
    fun startService() {
        spnController.start()
        spnController.restoreAlarm()
    }

    /** Starts data collection, which registers the power receivers. */
    fun registerReceivers() {
        engine.startCollection()
    }

    /** From now on MpaBroadcastReceiver acts on its broadcasts. */
    fun startMonitoring() {
        // commit() writes synchronously, so the flag is persisted before this returns.
        prefs.b.edit().putBoolean("is_started", true).commit()
    }

    /** Queues a text upload "type|json"; the listener hears the outcome. */
    fun postFeedback(type: String, json: String, listener: Any?): String =
        spnController.submitRecord(3, "$type|$json", config, listener as? FeedbackListener)

    /** Queues a device report upload. */
    fun report(json: String): String = postFeedback("device_info", json, null)

    /** Queues an event upload, like postFeedback. */
    fun sendEvent(type: String, json: String, listener: Any?): String = postFeedback(type, json, listener)

    companion object {
        @JvmField
        val TAG = "MPA-Controller"

        /** Whether the last network check (FeatureReporter kind 0) found the internet reachable. */
        @JvmField
        val networkAvailable = java.util.concurrent.atomic.AtomicBoolean(true)

        @Volatile
        private var instance: PowerSipper? = null

        // AppContextHolder's context is preferred over the argument; either way only its
        // application context is kept, and the instance is created once under the class lock.
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): PowerSipper =
            instance ?: PowerSipper((AppContextHolder.getContext() ?: context).applicationContext).also { instance = it }
    }
}
