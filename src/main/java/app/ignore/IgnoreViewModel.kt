/*
 * Backs the ignore screen. It registers three MitaRixEventHandler subscriptions, one on a local
 * EventBus and two on the global bus from CoroutineScopes, all with the same job, which onCleared
 * passes to CoroutineScopes.cancel. Results reach observers through liveEvents. applyIgnore
 * filters DialogConfig entries by title, storing an ignore flag and tracking a click for each
 * removed entry. refresh rebuilds the lists synchronously, while runInBackground starts a check on
 * a separate thread.
 */
package app.ignore

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.AppContextHolder
import app.result.CodeWithDefault
import app.result.StringWrapper
import app.scan4.ScanProgressListener
import app.mitarix.MitaRixScanTask
import events.CoroutineScopes
import events.EventBus
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import dialog.config.DialogConfig
import dialog.config.MitaRixStore
import ignore.IgnoreEvent
import kotlinx.coroutines.CompletableJob

class IgnoreViewModel : ViewModel() {

    @JvmField
    val liveEvents = MutableLiveData<Any>()
    val eventBus = EventBus()

    /**
     * One job covers every subscription, so a single cancel in onCleared reaches them all.
     */
    val job: CompletableJob = CoroutineScopes.newJob()

   init {

       // Local bus
       eventBus.subscribe(
           job = job,
           eventType = IgnoreEvent::class.java,
           handler = MitaRixEventHandler(this, 0))

       // Global bus
       CoroutineScopes.getEventBus().subscribe(
           job = job,
           eventType = StringWrapper::class.java,
           handler = MitaRixEventHandler(this, 1))

       // StringWrapper and CodeWithDefault come from the global bus, so events posted elsewhere in
       // the app reach this view model for as long as the job lives.
       CoroutineScopes.getEventBus().subscribe(
           job = job,
           eventType = CodeWithDefault::class.java,
           handler = MitaRixEventHandler(this, 2))

   }

    /** Rebuilds the three item lists from the last check result and publishes them in liveEvents. */
    fun refresh() {
        // invokeSuspend is called directly with Unit, so the rebuild runs on the caller's thread.
        MitaRixIgnoredItemManager(this, null).invokeSuspend(Unit)
    }

    fun runInBackground() {
        // A new Thread starts on each call and is not linked to job, so onCleared does not stop
        // it.
        Thread(MitaRixScanTask(ScanProgressListener(this, 1))).start()
    }

    // Drops the entries whose title matches, storing the ignore flag and tracking the click for each
    fun applyIgnore(
        title: String?, listOfMitaRix: List<*>?
    ): ArrayList<DialogConfig> {
        val filteredList = ArrayList<DialogConfig>()
        // A null list gives an empty result, with nothing stored or tracked.
        if (listOfMitaRix == null) return filteredList

        for (item in listOfMitaRix) {
            // An element that is not a DialogConfig makes the cast throw, which ends the whole
            // call.
            val config = item as DialogConfig
            // Kotlin == lets a null title match entries whose title is null; e.g. title "Ldp" with
            // entries Ldp and UsbDebug returns [UsbDebug] and stores is_ldp_ignored. Duplicate
            // matches repeat the store and the tracking.
            if (config.title != title) {
                // keep those not matching title
                filteredList.add(config)
            } else {
                // matching entry is dropped: persist the ignore flag and track it
                val firebaseTracker = FireBaseTracker.getInstance(AppContextHolder.context)
                val dialogType = title

                // A matching title outside these names is still dropped, but nothing is stored or
                // tracked.
                when (dialogType) {
                    "WiFiChecker" -> {
                        MitaRixStore.kv.encode("is_wifi_checker_ignored", true)
                        firebaseTracker.trackMitaRixIgnoreClick("wifi_checker")
                        // Only WiFiChecker, SymeNix and EvriVo also send a telemetry call on
                        // ignore.
                        TelemetryCollectionManager.wifiCheckerIgnore()
                    }

                    "ParentControl" -> {
                        MitaRixStore.kv.encode("is_parent_control_ignored", true)
                        firebaseTracker.trackMitaRixIgnoreClick("parental_control")
                    }

                    "UnknownSource" -> {
                        MitaRixStore.kv.encode("is_unknown_source_ignored", true)
                        firebaseTracker.trackMitaRixIgnoreClick("source_unknown")
                    }

                    "LockScreen" -> {
                        MitaRixStore.kv.encode("is_lock_screen_ignored", true)
                        firebaseTracker.trackMitaRixIgnoreClick("lock_screen")
                    }

                    "UsbDebug" -> {
                        MitaRixStore.kv.encode("is_usb_debug_ignored", true)
                        firebaseTracker.trackMitaRixIgnoreClick("usb_debug")
                    }

                    "Ldp" -> {
                        MitaRixStore.kv.encode("is_ldp_ignored", true)
                        firebaseTracker.trackMitaRixIgnoreClick("ldp")
                    }

                    "NotificationPermission" -> {
                        MitaRixStore
                            .kv.encode("is_notification_permission_ignored", true)
                        firebaseTracker.trackMitaRixIgnoreClick("notification_permission")
                    }

                    "SymeNix" -> {
                        // Both the key and the tracking label use fraud_buster, not the SymeNix
                        // title.
                        MitaRixStore.kv.encode("is_fraud_buster_ignored", true)
                        firebaseTracker.trackMitaRixIgnoreClick("fraud_buster")
                        TelemetryCollectionManager.symeNixIgnore()
                    }

                    "EvriVo" -> {
                        // As above, EvriVo is stored and tracked under pay_guard.
                        MitaRixStore.kv.encode("is_pay_guard_ignored", true)
                        firebaseTracker.trackMitaRixIgnoreClick("pay_guard")
                        TelemetryCollectionManager.evriVoIgnore()
                    }

                    "FacebookPrivacy" -> {
                        MitaRixStore.kv.encode("is_facebook_privacy_ignored", true)
                        firebaseTracker.trackMitaRixIgnoreClick("facebook")
                    }

                    "TwitterPrivacy" -> {
                        MitaRixStore.kv.encode("is_twitter_privacy_ignored", true)
                        firebaseTracker.trackMitaRixIgnoreClick("twitter")
                    }
                }
            }
        }
        // Kept entries stay in input order, and the input list is not changed.
        return filteredList
    }


    override fun onCleared() {
        CoroutineScopes.cancel(job)
    }
}
