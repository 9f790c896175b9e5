/*
 * Routes many unrelated callbacks through one Function1 type: each instance holds a fixed id, and
 * invoke switches on that id to cast its argument and run one action. Ids 1, 2 and 4–9 return the
 * Boolean from checkPermission, which reads a runtime permission, a system setting or a stored
 * flag. The other ids return Unit after starting location, dismissing the debug dialog, queueing a
 * scan job, posting events or reporting to FireBaseTracker. Ids 19–23 forward to trackLongDuration
 * or the Throwable overload of invoke, which switch on the same id again.
 */
package app.permission

import android.Manifest
import android.app.Activity
import android.content.pm.PackageInfo
import android.os.Handler
import android.os.Looper
import app.AppContextHolder
import app.Utils
import events.CoroutineScopes
import events.EventBus
import app.callblock.CallBlockStore
import app.config.AppPermissionUtils
import actions.InstallCompleteAction
import app.inappupdate.InAppUpdateHelper
import app.inappupdate.UpdateEvent
import app.inappupdate.UpdateNoticeEvent
import location.LocationHelper
import services.AppServiceLocator
import debug.DebugLog
import app.debug.DebugMenuDialog
import app.menu.DebugMenuSource
import app.pkginfo.PackageEvent
import app.remoteconfig.RemoteConfigManager
import app.result.ParsedCode
import app.scan.AppScanInfo
import app.scan.posttask.ScanJob
import app.scan3.ResourceCache
import app.storage.StorageFileEvent
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager
import com.pelsavio.tmmssuite.service2.entity.AcceptedCommandResult
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import java.io.File

/**
 * The id fixes behaviour for the life of the instance; passing an argument of the wrong type for
 * that id fails with ClassCastException at the cast in invoke.
 */
class PermissionCheckLambda(private val id: Int) : Function1<Any?, Any?> {

    // Permission check with type
    fun checkPermission(activity: Activity): Boolean {
        // Ids without a branch here, including 9, fall to the notification-permission check, and
        // invoke's id 9 relies on that default. Id 6 counts as satisfied when the activity cannot
        // request the battery exemption at all, and otherwise only when optimizations are already
        // ignored.
        return when (id) {
            1 -> AppPermissionUtils.hasPermission(
                activity,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            2 -> LocationHelper.isEnabled()
            4 -> AppPermissionUtils.isNotificationListenerEnabled(activity)
            5 -> AppPermissionUtils.hasPermission(activity, Manifest.permission.CALL_PHONE)
            6 -> !AppPermissionUtils.canRequestBatteryExemption(activity) || AppPermissionUtils.isIgnoringBatteryOptimizations(activity)
            7 -> {
                AppPermissionUtils.hasPermission(activity, Manifest.permission.READ_SMS)
                        && AppPermissionUtils.hasPermission(activity, Manifest.permission.RECEIVE_SMS)
            }
            // Id 8 reads a stored flag rather than a system permission and defaults to false when
            // the key was never written.
            8 -> {
                CallBlockStore.store.getBoolean("saga_dcn_accepted", false)
            }
            else -> AppPermissionUtils.hasNotificationPermission(activity)
        }
    }

    /**
     * Every branch returns or throws, so the when needs no value; the cast in each branch checks
     * the argument type even where the value is then unused.
     */
    override fun invoke(arg: Any?): Any? {
        when (id) {
            // Ids 0 and 3 behave the same: they require an Activity but only start LocationHelper.
            0 -> {
                arg as Activity
                LocationHelper.start()
                return Unit
            }

            // Ids 1–9 all pass the activity to checkPermission and return its Boolean boxed as
            // Any?.
            1 -> {
                val activity = arg as Activity
                return checkPermission(activity)
            }

            2 -> {
                val activity = arg as Activity
                return checkPermission(activity)
            }
            3 -> {
                arg as Activity
                LocationHelper.start()
                return Unit
            }
            4 -> {
                val activity = arg as Activity
                return checkPermission(activity)
            }
            5 -> {
                val activity = arg as Activity
                return checkPermission(activity)
            }
            6 -> {
                val activity = arg as Activity
                return checkPermission(activity)
            }
            7 -> {
                val activity = arg as Activity
                return checkPermission(activity)
            }
            8 -> {
                val activity = arg as Activity
                return checkPermission(activity)
            }
            9 -> {
                val activity = arg as Activity
                return checkPermission(activity)
            }
            10 -> {
                DebugLog.log(arg)
                throw NullPointerException()
            }
            11 -> {
                // The static dialog field is cleared after dismissing so it no longer holds the
                // dismissed dialog; a null dialog is simply skipped.
                arg as DebugMenuSource
                val dialog = DebugMenuDialog.dialog
                dialog?.dismiss()
                DebugMenuDialog.dialog = null
                return Unit
            }
            12 -> {
                arg as UpdateEvent
                // Ids 12 and 13 ignore the event's contents and post an a_2 built with their own
                // id to the main thread after a 500 ms delay.
                Handler(Looper.getMainLooper())
                    .postDelayed(com.google.android.datatransport.runtime.scheduling.jobscheduling.a_2(12), 500L)
                return Unit
            }
            13 -> {
                arg as UpdateNoticeEvent
                Handler(Looper.getMainLooper())
                    .postDelayed(com.google.android.datatransport.runtime.scheduling.jobscheduling.a_2(13), 500L)
                return Unit
            }
            14 -> {
                val event = arg as StorageFileEvent
                val path = event.path
                // A null or empty path, or a size of exactly 0, skips the scan; otherwise one job
                // for that file is queued with threshold 2 and source "Storage".
                if (!path.isNullOrEmpty()) {
                    val size = event.size
                    if (size != 0L) {
                        val info = AppScanInfo()
                        info.apkFile = File(path)
                        info.fileSize = size
                        info.threshold = 2
                        info.source = "Storage"
                        info.scanType = "RealTimeScan"
                        val job = ScanJob(info, null)
                        val agent = ResourceCache.instance.value
                        // If the put is interrupted, the stack trace is printed and this job is
                        // dropped.
                        try {
                            agent.queue.put(job)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                    }
                }
                return Unit
            }
            15 -> {
                val event = arg as PackageEvent
                val packageName = event.packageName
                // The install-complete action is posted to both buses before the package lookup,
                // so it goes out even when no scan follows.
                EventBus.post(CoroutineScopes.getEventBus(), InstallCompleteAction())
                EventBus.post(AppServiceLocator.getEventBus(), InstallCompleteAction())
                var packageInfo: PackageInfo?
                try {
                    val context = AppContextHolder.context
                    packageInfo = context?.packageManager?.getPackageInfo(packageName!!, 64)
                } catch (e: Exception) {
                    e.printStackTrace()
                    packageInfo = null
                }
                val applicationInfo = packageInfo?.applicationInfo
                if (applicationInfo != null) {
                    // Only non-system apps are scanned
                    if ((applicationInfo.flags and 1) == 0) {
                        val file = File(applicationInfo.sourceDir)
                        val info = AppScanInfo()
                        info.apkFile = file
                        // Unlike the storage branch, this job carries the PackageInfo and sets no
                        // threshold or source.
                        info.packageInfo = packageInfo
                        info.scanType = "RealTimeScan"
                        val job = ScanJob(info, null)
                        val agent = ResourceCache.instance.value
                        try {
                            agent.queue.put(job)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                    }
                }
                return Unit
            }
            16 -> {
                // The argument must be a non-null Boolean; only true triggers the cloud check, and
                // a missing remote value is passed on as an empty string.
                if (arg as Boolean) {
                    InAppUpdateHelper.checkCloudConfig(RemoteConfigManager.getValue("in_app_update_versions") ?: "", true)
                }
                return Unit
            }
            17 -> {
                arg as InstallCompleteAction
                // A telemetry session starts on each install-complete action; the action's
                // contents are not read.
                TelemetryCollectionManager.sessionStart()
                return Unit
            }
            18 -> {
                // Id 18 only checks the argument type.
                arg as AcceptedCommandResult
                return Unit
            }
            19 -> {
                // The cast makes Kotlin choose the Throwable overload below, which switches on the
                // same id; for ids 19 and 20 that call does nothing.
                invoke(arg as Throwable)
                return Unit
            }
            20 -> {
                invoke(arg as Throwable)
                return Unit
            }
            21 -> {
                invoke(arg as Throwable)
                return Unit
            }
            22 -> {
                // Ids 22 and 23 accept any Number and truncate it with toLong before it reaches
                // trackLongDuration.
                trackLongDuration((arg as Number).toLong())
                return Unit
            }
            23 -> {
                trackLongDuration((arg as Number).toLong())
                return Unit
            }
            else -> {
                // Id 24 and any other unmatched id expect a String message and report it as an
                // engine start failure.
                val message = arg as String
                Utils.logNoticeTagged(
                    "CrashlyticsTracker", "onMessageEvent,mars sdk error message:" + message
                )
                FireBaseTracker.trackNonFetalException(
                    Exception("Mars Engine Start Failure", Throwable(message))
                )
                return Unit
            }
        }
    }

    /**
     * One shared instance per id; the property names do not change behaviour, only the id passed
     * in does.
     */
    companion object {
        val activityHandler = PermissionCheckLambda(0)
        val fineLocationGranted = PermissionCheckLambda(1)
        val vpnStatusCheck = PermissionCheckLambda(2)
        val activityResumeHandler = PermissionCheckLambda(3)
        val notificationListenerEnabled = PermissionCheckLambda(4)
        val callPhonePermitted = PermissionCheckLambda(5)
        val locationOrVpnPermitted = PermissionCheckLambda(6)
        val smsPermissionsGranted = PermissionCheckLambda(7)
        val dcnAcceptedCheck = PermissionCheckLambda(8)
        val notificationPermissionCheck = PermissionCheckLambda(9)
        val sessionStartFailure = PermissionCheckLambda(10)
        val dismissDialogHandler = PermissionCheckLambda(11)
        val delayedUpdateHandler = PermissionCheckLambda(12)
        val delayedNoticeHandler = PermissionCheckLambda(13)
        val storageScanHandler = PermissionCheckLambda(14)
        val appScanHandler = PermissionCheckLambda(15)
        val updateVersionHandler = PermissionCheckLambda(16)
        val sessionStartHandler = PermissionCheckLambda(17)
        val commandResultHandler = PermissionCheckLambda(18)
        val throwableHandlerA = PermissionCheckLambda(19)
        val throwableHandlerB = PermissionCheckLambda(20)
        val throwableHandlerC = PermissionCheckLambda(21)
        val durationHandlerA = PermissionCheckLambda(22)
        val durationHandlerB = PermissionCheckLambda(23)
        val marsErrorHandler = PermissionCheckLambda(24)
    }


    /**
     * Id 22 reports the value as a scan duration, so 5200 gives "Scan time used: 5200ms"; any
     * other id, here 23, reports it as a start-failure message. No threshold is checked here, so
     * the caller decides what counts as too long.
     */
    fun trackLongDuration(value: Long) {
        when (id) {

            22 -> {
                val usedTimeString = "Scan time used: $value" + "ms"
                FireBaseTracker.trackNonFetalException(
                    Exception("Scan App Too Long", Throwable(usedTimeString))
                )
                return
            }
            else -> {
                Utils.logNoticeTagged(
                    "CrashlyticsTracker", "onMessageEvent,mars sdk error message:$value"
                )
                FireBaseTracker.trackNonFetalException(
                    Exception("Mars Engine Start Failure", Throwable(value.toString()))
                )
                return
            }
        }
    }

    /**
     * Ids 19 and 20 swallow the throwable; every other id, here 21, logs it, prints the trace and
     * posts ParsedCode("-1") to the CoroutineScopes bus.
     */
    fun invoke(e: Throwable) {
        when (id) {

            19 -> {
                return
            }

            20 -> {
                return
            }
            else -> {
                Utils.logNoticeTagged("RegisterDestinationIdFailEvent_ERROR", "error: $e")
                e.printStackTrace()
                EventBus.post(CoroutineScopes.getEventBus(), ParsedCode("-1"))
            }
        }
    }
}
