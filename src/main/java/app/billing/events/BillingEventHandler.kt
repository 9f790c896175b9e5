/*
 * Bundles billing, anti-theft and permission callbacks as singleton objects of one sealed type,
 * each also implementing a Kotlin function type so it can be passed wherever a lambda is expected.
 * Remote commands pass an action's canExecute check and are then routed to the event bus, the
 * async runner or an activity start. The set-license handlers share
 * BillingManager.pendingSkuCallbacks, keyed by order id. Failures raise a per-order count that
 * chooses between a background retry and posting an error, while success writes Integer.MAX_VALUE
 * there and drops the order from the stored processing list. Renewal tracking keeps its last seen
 * order and time in BillingDataStore.storage between calls.
 */
package app.billing.events

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import sss.ResultUtils
import billing2.BillingDataStore
import billing2.BillingManager
import billing2.IntroPriceChecker
import billing2.PurchaseResultCallback
import billing2.SetupAccountEvent
import billing2.TextHolder
import bus.AsyncRunner
import events.EventBus
import events.CoroutineScopes
import com.android.billingclient.api.Purchase
import com.google.gson.internal.n_2
import com.pelsavio.tmmssuite.consumer.antitheft.ui.LockScreenActivity
import com.pelsavio.tmmssuite.consumer.antitheft.ui.ScreamActivity
import com.pelsavio.tmmssuite.consumer.createaccount.ui.SetUpAccountPageActivity
import com.pelsavio.tmmssuite.service.BillingSetLicenseFailedEvent
import com.pelsavio.tmmssuite.service.BillingSetLicenseSuccessEvent
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.service.PreferenceHelper
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.pelsavio.tmmssuite.tracker.TrackerHelper
import app.misc2.LocateCommand
import app.misc2.RemoteCommand
import app.misc2.ScreamCommand
import command.WipeCommand
import app.AppContextHolder
import app.Utils
import debug.DebugLog
import location.LocationHelper
import lock.LockReporter
import network.NetworkUtils
import permission.PermissionItem
import remote.RemoteCommandAction
import scream.ScreamAction
import prefs.AppPrefs
import app.text.NullSafeStringUtils
import app.config.AppUtils
import app.config.AppPermissionUtils
import util.StringFormatter
import mellera.MelleRaFeatureItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Each object passes its own id, running 0 to 29 in declaration order, so no two share one;
 * because the class is sealed, the objects declared here are its only implementations.
 */
sealed class BillingEventHandler(val id: Int) {

    /** Starts the scream screen when the scream action may run and screaming is enabled. */
    data object SCREAM_CHECK : BillingEventHandler(0), (ScreamCommand) -> Unit {
        /**
         * The command argument is never read; the outcome depends only on a freshly built
         * ScreamAction and the stored SCREAM flag.
         */
        override fun invoke(command: ScreamCommand) {
            val state = ScreamAction()
            // The context comes from the action and may be null, in which case the safe call on
            // startActivity skips the launch without error.
            val context = state.context as Context?
            if (state.canExecute(false, false)) {
                // A null key-value store skips everything, and the SCREAM flag defaults to false,
                // so a missing key also means no scream screen.
                ResultUtils.mmkv?.let { kv ->
                    if (kv.getBoolean("SCREAM", false)) {
                        val scream = Intent(context, ScreamActivity::class.java).apply {
                            // Android requires NEW_TASK when an activity is started from a context
                            // that is not an Activity, which this context may be.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        context?.startActivity(scream)
                    }
                }
            }
        }
    }

    /** Dispatches a remote anti-theft command (locate, scream, lock, wipe). */
    data object REMOTE_COMMAND : BillingEventHandler(1), (RemoteCommand) -> Unit {
        override fun invoke(cmd: RemoteCommand) {
            val cmdType = cmd.command
            val transitionId = cmd.transitionId
            // The action is built from the command type and transition id; when canExecute
            // refuses, the command is dropped without logging.
            if (RemoteCommandAction(cmdType, transitionId).canExecute(false, false)) {
                DebugLog.logWarning("command:", cmdType, "RemoteCommandAction")
                // Command types are matched exactly, so any other string, including one in a
                // different letter case, falls through with no action.
                when (cmdType) {
                    "LOCATE" -> {
                        // Two separate LocateCommand instances are created, one posted to the
                        // event bus and one handed to AsyncRunner, so both paths receive the
                        // command.
                        EventBus.post(CoroutineScopes.getEventBus(), LocateCommand(transitionId, "ED000"))
                        AsyncRunner.run(AppContextHolder.context, LocateCommand(transitionId, "ED000"))
                    }
                    "SCREAM" -> EventBus.post(CoroutineScopes.getEventBus(), ScreamCommand())
                    "LOCK" -> {
                        // A null store and a missing key both yield false, so LOCK and WIPE act
                        // only once can_lock or can_wipe has been stored as true.
                        val canLock = ResultUtils.mmkv?.getBoolean("can_lock", false) ?: false
                        if (canLock) {
                            // The transition id is stored before the lock report and the lock
                            // screen start, so it is already saved when they run.
                            AppPrefs.storage.putString("TRANSITION_ID", transitionId)
                            val manager = NetworkJobManager.getInstance(AppContextHolder.INSTANCE)
                            // Reports the lock together with the current device-admin and login
                            // state; the last argument is passed through as given.
                            LockReporter.report(true, false, false,
                                TrackerHelper.isDeviceAdminActive(), manager.isLogin(), 38)
                            LockScreenActivity.lock(AppContextHolder.context)
                        }
                    }
                    "WIPE" -> {
                        val canWipe = ResultUtils.mmkv?.getBoolean("can_wipe", false) ?: false
                        if (canWipe) {
                            // Device-admin state is read once, and the same value goes into both
                            // WipeCommand instances.
                            val hasAdmin = TrackerHelper.isDeviceAdminActive()
                            EventBus.post(CoroutineScopes.getEventBus(), WipeCommand(hasAdmin))
                            AsyncRunner.run(AppContextHolder.context, WipeCommand(hasAdmin))
                            // A sign-out event is tracked for every wipe that gets past the
                            // can_wipe check.
                            FireBaseTracker.getInstance(
                                AppContextHolder.INSTANCE
                            ).trackSignOutEvent("signout because of LDP wipe data", true)
                        }
                    }
                }
            }
        }
    }

    /** Logs that the license was updated. */
    data object LICENSE_UPDATED : BillingEventHandler(2), (BillingSetLicenseSuccessEvent) -> Unit {
        override fun invoke(event: BillingSetLicenseSuccessEvent) {
            BillingManager.logger.log("license updated.")
        }
    }

    /** Opens the account setup page when the user has not logged in after a purchase. */
    data object SETUP_ACCOUNT : BillingEventHandler(3), (SetupAccountEvent) -> Unit {
        override fun invoke(event: SetupAccountEvent) {
            // Nothing happens unless setup is needed; in that case the setup-completed preference
            // is cleared first, even on the path that returns early below.
            if (AppUtils.needSetupAccount(AppContextHolder.INSTANCE)) {
                PreferenceHelper.getInstance(AppContextHolder.INSTANCE).setupAccountCompeted(false)
                Utils.logNoticeTagged("BillingEventsReceiver", "user haven't login after IAP, need show setup account page")
                // While billing init is pending the page is not opened; only the preference change
                // and the first log line have taken effect.
                if (BillingManager.pendingInit) {
                    return
                }
                Utils.logNoticeTagged("BillingEventsReceiver", "go to setup account page")
                // Both uses of AppContextHolder.INSTANCE assert non-null and throw
                // NullPointerException if no application context is held.
                val setup = Intent(AppContextHolder.INSTANCE!!, SetUpAccountPageActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                AppContextHolder.INSTANCE!!.startActivity(setup)
            }
        }
    }

    /** Handles a successful "set license" response and clears the order from the pending lists. */
    data object LICENSE_SUCCESS : BillingEventHandler(4), (BillingSetLicenseSuccessEvent) -> Unit {
        override fun invoke(event: BillingSetLicenseSuccessEvent) {
            val msg = "receive WSE 'set license' success event ${event.orderId}"
            Utils.logNoticeTagged("TMMSBillingManager", msg)
            BillingManager.logger.log(msg)
            // The purchase query runs for every success event, including ones whose order id is
            // null or empty.
            BillingManager.queryPurchases(null, PurchaseResultCallback(event))
            // For a non-empty id, the processing list is read, edited and written back as a whole,
            // then read again for the log line.
            if (!event.orderId.isNullOrEmpty()) {
                val orders = BillingDataStore.getProcessingOrders()
                orders.remove(event.orderId)
                BillingDataStore.saveProcessingOrders(orders)
                BillingManager.logger.log("current unhandled orders:" + BillingDataStore.getProcessingOrders())
            }
            // Only orders that already have an entry in pendingSkuCallbacks get the
            // Integer.MAX_VALUE mark; others are left out of the map.
            if (event.orderId != null && BillingManager.pendingSkuCallbacks.containsKey(event.orderId)) {
                BillingManager.pendingSkuCallbacks[event.orderId!!] = Integer.MAX_VALUE
            }
        }
    }

    /** Handles a failed "set license" response: retries up to three times, then reports the error. */
    data object LICENSE_FAILED : BillingEventHandler(5), (BillingSetLicenseFailedEvent) -> Unit {
        override fun invoke(event: BillingSetLicenseFailedEvent) {
            val msg = "receive WSE 'set license' failed event ${event.orderId}, code:${event.respCode}, msg:${event.respError}"
            Utils.logNoticeTagged("TMMSBillingManager", msg)
            BillingManager.logger.log(msg)
            if (!event.orderId.isNullOrEmpty()) {
                // A missing entry counts as 0, so the first failure stores 1, the second stores 2,
                // and so on.
                val count = (BillingManager.pendingSkuCallbacks[event.orderId] ?: 0) + 1
                BillingManager.pendingSkuCallbacks[event.orderId!!] = count
                // Example: failures one to three launch instantRetry on the IO dispatcher with
                // counts 1, 2 and 3; the fourth stores 4 and posts a TextHolder carrying the
                // response code instead.
                if (count <= 3) {
                    n_2.c().launch(Dispatchers.IO) {
                        billing2.instantRetry(count, event)
                    }
                } else {
                    EventBus.post(CoroutineScopes.getEventBus(), TextHolder(event.respCode))
                }
                // Failure tracking runs for every failure with a non-empty order id, whether or
                // not a retry was launched; events without an order id are only logged.
                FireBaseTracker.getInstance(AppContextHolder.INSTANCE)
                    .trackSetLicenseFailure(AppContextHolder.name, event.orderId, event.respCode, event.respError)
            }
        }
    }

    /** Logs a purchase flow that could not be launched. */
    data object LAUNCH_FAILED : BillingEventHandler(6), (Int) -> Unit {
        override fun invoke(code: Int) {
            val msg = "purchase flow launch not successful, execute action failed. code:$code"
            Utils.logNoticeTagged("TMMSBillingManager", msg)
            BillingManager.logger.log(msg)
        }
    }

    /** Tracks an approximate renewal of an auto-renewing monthly or yearly subscription. */
    data object PURCHASE_RENEWAL : BillingEventHandler(7), (List<Purchase>) -> Unit {
        override fun invoke(purchases: List<Purchase>) {
            // The loop keeps the last purchase whose first sku contains _ar, overwriting earlier
            // matches; purchases with no skus are skipped.
            var purchase: Purchase? = null
            for (item in purchases) {
                if (!item.skus.isEmpty()) {
                    val sku = item.skus[0]
                    if (NullSafeStringUtils.contains(sku, "_ar", false)) {
                        purchase = item
                    }
                }
            }
            // When no purchase matched, nothing is stored or tracked.
            if (purchase != null) {
                val sb = StringBuilder()
                if (!purchase.skus.isEmpty()) {
                    sb.append(purchase.skus[0])
                }
                // sku is the first sku of the chosen purchase, which the loop already ensured
                // exists.
                val sku = sb.toString()
                // originalJson is parsed once; the JSONObject constructor throws JSONException on
                // malformed text, and optLong returns 0 when purchaseTime is absent.
                val jsonObj = org.json.JSONObject(purchase.originalJson)
                // A sku containing 1month_ uses the monthly keys, and 1year_ is checked only when
                // that fails, so a sku containing both is treated as monthly.
                if (NullSafeStringUtils.contains(sku, "1month_", false)) {
                    // A new or changed order id resets the stored time to 0, so the base below
                    // falls back to that order's purchase time.
                    if (BillingDataStore.storage.decodeString("last_monthly_renew_order", null).isNullOrEmpty()) {
                        BillingDataStore.storage.encode("last_monthly_renew_order", purchase.orderId)
                        BillingDataStore.storage.encode("last_monthly_renew_time", 0L)
                    } else if (BillingDataStore.storage.decodeString("last_monthly_renew_order", null) != purchase!!.orderId) {
                        BillingDataStore.storage.encode("last_monthly_renew_order", purchase!!.orderId)
                        BillingDataStore.storage.encode("last_monthly_renew_time", 0L)
                    }
                    // The base is the last tracked renewal time if one is stored, otherwise the
                    // original purchase time.
                    val base = if (BillingDataStore.storage.decodeLong("last_monthly_renew_time", 0L) != 0L) {
                        BillingDataStore.storage.decodeLong("last_monthly_renew_time", 0L)
                    } else {
                        jsonObj.optLong("purchaseTime")
                    }
                    // The limit is 3600*24*31 = 2,678,400 as Int, then times 1000L = 2,678,400,000
                    // ms, or 31 days. Example: a purchase made 32 days ago with no stored time
                    // exceeds it, so the current time is stored and a renewal is tracked; later
                    // calls within the next 31 days do nothing.
                    if (System.currentTimeMillis() - base > 3600 * 24 * 31 * 1000L) {
                        BillingDataStore.storage.encode("last_monthly_renew_time", System.currentTimeMillis())
                        FireBaseTracker.getInstance(AppContextHolder.INSTANCE)
                            .trackPurchaseRenewal(sku, purchase!!.orderId, jsonObj.optLong("purchaseTime"))
                        Utils.logNoticeTagged("TMMSBillingManager", "check subscription renewal (inaccurate). renewal -> ${purchase!!.orderId} with $sku")
                    }
                } else if (NullSafeStringUtils.contains(sku, "1year_", false)) {
                    // Same order-change reset as the monthly branch, but on the yearly keys.
                    if (BillingDataStore.storage.decodeString("last_yearly_renew_order", null).isNullOrEmpty()) {
                        BillingDataStore.storage.encode("last_yearly_renew_order", purchase.orderId)
                        BillingDataStore.storage.encode("last_yearly_renew_time", 0L)
                    } else if (BillingDataStore.storage.decodeString("last_yearly_renew_order", null) != purchase!!.orderId) {
                        BillingDataStore.storage.encode("last_yearly_renew_order", purchase!!.orderId)
                        BillingDataStore.storage.encode("last_yearly_renew_time", 0L)
                    }
                    val base = if (BillingDataStore.storage.decodeLong("last_yearly_renew_time", 0L) != 0L) {
                        BillingDataStore.storage.decodeLong("last_yearly_renew_time", 0L)
                    } else {
                        jsonObj.optLong("purchaseTime")
                    }
                    // The yearly limit is 86400*366 = 31,622,400, times 1000L = 31,622,400,000 ms,
                    // or 366 days; otherwise this mirrors the monthly branch.
                    if (System.currentTimeMillis() - base > 3600 * 24 * 366 * 1000L) {
                        BillingDataStore.storage.encode("last_yearly_renew_time", System.currentTimeMillis())
                        FireBaseTracker.getInstance(AppContextHolder.INSTANCE)
                            .trackPurchaseRenewal(sku, purchase!!.orderId, jsonObj.optLong("purchaseTime"))
                        Utils.logNoticeTagged("TMMSBillingManager", "check subscription renewal (inaccurate). renewal -> ${purchase!!.orderId} with $sku")
                    }
                }
            }
        }
    }

    /** Re-checks the intro price notice; the flag itself is ignored. */
    data object VOID_ACTION : BillingEventHandler(8), (Boolean) -> Unit {
        override fun invoke(unused: Boolean) {
            IntroPriceChecker.checkIntroPriceNotice()
        }
    }

    /** Dismisses the dialog. */
    data object DIALOG_DISMISS_A : BillingEventHandler(9), (DialogInterface) -> Unit {
        override fun invoke(dialog: DialogInterface) {
            dialog.dismiss()
        }
    }

    /** Dismisses the dialog. */
    data object DIALOG_DISMISS_B : BillingEventHandler(10), (DialogInterface) -> Unit {
        override fun invoke(dialog: DialogInterface) {
            dialog.dismiss()
        }
    }

    /** Dismisses the dialog. */
    data object DIALOG_DISMISS_C : BillingEventHandler(11), (DialogInterface) -> Unit {
        override fun invoke(dialog: DialogInterface) {
            dialog.dismiss()
        }
    }

    /** Dismisses the dialog. */
    data object DIALOG_DISMISS_D : BillingEventHandler(12), (DialogInterface) -> Unit {
        override fun invoke(dialog: DialogInterface) {
            dialog.dismiss()
        }
    }

    /** Dismisses the dialog. */
    data object DIALOG_DISMISS_E : BillingEventHandler(13), (DialogInterface) -> Unit {
        override fun invoke(dialog: DialogInterface) {
            dialog.dismiss()
        }
    }

    /** Dismisses the dialog. */
    data object DIALOG_DISMISS_F : BillingEventHandler(14), (DialogInterface) -> Unit {
        override fun invoke(dialog: DialogInterface) {
            dialog.dismiss()
        }
    }

    /** Accepts a launch result code and does nothing with it. */
    data object LAUNCH_FAILED_IGNORED : BillingEventHandler(15), (Int) -> Unit {
        override fun invoke(arg: Int) {
        }
    }

    /** Maps a feature item to its name. */
    data object MAP_VALUE : BillingEventHandler(16), (MelleRaFeatureItem) -> String {
        override fun invoke(arg: MelleRaFeatureItem) = arg.name
    }

    /** Accepts a string and does nothing with it. */
    data object STRING_CONSUMER : BillingEventHandler(17), (String) -> Unit {
        override fun invoke(s: String) {
        }
    }

    /** Formats the given string. */
    data object FORMAT_STRING : BillingEventHandler(18), (String) -> String {
        override fun invoke(value: String): String = StringFormatter.format(value)
    }

    /** Accepts a permission item and does nothing with it. */
    data object EVENT_CONSUMER : BillingEventHandler(19), (PermissionItem) -> Unit {
        override fun invoke(event: PermissionItem) {
        }
    }

    /** Formats the given string. */
    data object FORMAT_STRING_ALT : BillingEventHandler(20), (String) -> String {
        override fun invoke(value: String): String = StringFormatter.format(value)
    }

    /** Whether the accessibility service is on. */
    data object PERMISSION_ACCESSIBILITY : BillingEventHandler(21), (Activity) -> Boolean {
        /**
         * The activity argument is unused; the check does not depend on which screen asks.
         */
        override fun invoke(activity: Activity) = AppPermissionUtils.isAccessibilityServiceOn()
    }

    /** Whether the accessibility service is on. */
    data object PERMISSION_ACTIVITY_B : BillingEventHandler(22), (Activity) -> Boolean {
        override fun invoke(activity: Activity) = AppPermissionUtils.isAccessibilityServiceOn()
    }

    /** Whether the app may draw overlays. */
    data object PERMISSION_ALERT_WINDOW : BillingEventHandler(23), (Activity) -> Boolean {
        /**
         * Unlike the accessibility checks, this one passes the activity through to the overlay
         * check.
         */
        override fun invoke(activity: Activity) = AppPermissionUtils.canDrawOverlays(activity)
    }

    /** Whether the call log may be read. */
    data object PERMISSION_CALL_LOG : BillingEventHandler(24), (Activity) -> Boolean {
        override fun invoke(activity: Activity) = AppPermissionUtils.hasPermission(activity, Manifest.permission.READ_CALL_LOG)
    }

    /** Whether the contacts may be read. */
    data object PERMISSION_CONTACTS : BillingEventHandler(25), (Activity) -> Boolean {
        override fun invoke(activity: Activity) = AppPermissionUtils.hasPermission(activity, Manifest.permission.READ_CONTACTS)
    }

    /** Whether the default caller role is held. */
    data object PERMISSION_DEVICE : BillingEventHandler(26), (Activity) -> Boolean {
        /**
         * The activity argument is unused here.
         */
        override fun invoke(activity: Activity) = AppPermissionUtils.isDefaultCallerHeld()
    }

    /** Whether the fraud buster data collection notice was accepted. */
    data object DCN_ACCEPTED : BillingEventHandler(27), (Activity) -> Boolean {
        /**
         * Reads the stored flag from NetworkUtils.prefs, which is false if it was never written;
         * the activity is unused.
         */
        override fun invoke(activity: Activity) = NetworkUtils.prefs.getBoolean("fraud_buster_dcn_accepted", false)
    }

    /** Whether the fine location permission is granted. */
    data object PERMISSION_LOCATION : BillingEventHandler(28), (Activity) -> Boolean {
        override fun invoke(activity: Activity) = AppPermissionUtils.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /** Whether location is enabled. */
    data object PERMISSION_DEFAULT : BillingEventHandler(29), (Activity) -> Boolean {
        /**
         * Checks the device's location setting rather than a permission, and ignores the activity.
         */
        override fun invoke(activity: Activity) = LocationHelper.isLocationEnabled()
    }

}
