/*
 * Holds the process-wide scan state and starts a scan run. start() posts install completion to two
 * event buses, then takes the app.scan3 scan lock instance. Under that lock it marks the agent
 * running, starts ScanGuardService and launches a DelayedAction thread. The running and finishing
 * flags are atomic, so isActive reads them without the lock. A second start while running only
 * logs and returns.
 */
package app.scan2

import android.content.Intent
import android.os.Build
import app.AppContextHolder
import app.Utils
import app.binding.SocialScanUpdater
import com.pelsavio.tmmssuite.consumer.main.ui.DelayedAction
import com.pelsavio.tmmssuite.scan.internal.core.ScanGuardService
import com.pelsavio.tmmssuite.scan.internal.receiver.ScanPackagesReceiver
import services.AppServiceLocator
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import prefs.AppPrefs
import actions.InstallCompleteAction
import events.CoroutineScopes
import events.EventBus
import worker.ScanWorkerFactory

object ScanAgent {

    val pendingItems = Collections.synchronizedList(mutableListOf<Any>())
    @JvmField
    val taskScheduler = EventBus()

    val packagesReceiver = ScanPackagesReceiver()
    var workerFactory: ScanWorkerFactory = androidx.work.t_2(1)

    val running = AtomicBoolean(false)
    val finishing = AtomicBoolean(false)

    /** Reports the end of pattern updates to the user. */
    @JvmStatic
    val callback: SocialScanUpdater by lazy { SocialScanUpdater(AppContextHolder.getContext()) }

    @JvmStatic
    fun start() {
        // Both events are posted before the running check, so a repeat start that is turned away
        // still posts them.
        EventBus.post(CoroutineScopes.getEventBus(), InstallCompleteAction())
        EventBus.post(AppServiceLocator.getEventBus(), InstallCompleteAction())

        app.scan3.ScanAgent.scanLock.getInstance().apply {
            // Checking and setting running inside the same synchronized block stops two concurrent
            // start calls from both passing the check.
            synchronized(this) {
                if (running.get()) {
                    Utils.logSevereTagged("ScanAgent", "Scan Agent is running...")
                    return
                }

                finished = true
                Utils.logNoticeTagged(
                    "ScanAgent",
                    "Scan Agent, scanExternal: $privacyAvailable, scanAppsOnly: $privacyEnabled"
                )

                running.set(true)
                // Throws if no callback has been registered yet
                callback
                AppPrefs.editor.putBoolean("security_scan_cancel", false)
                AppContextHolder.context?.let { context ->
                    val intent = Intent(context, ScanGuardService::class.java)
                    callback
                    try {
                        // From API 26 the service is started with startForegroundService and the
                        // extra asks it to go foreground. Older versions use a plain startService
                        // instead.
                        if (Build.VERSION.SDK_INT >= 26) {
                            intent.putExtra("foreground", true)
                            androidx.core.content.ContextCompat.startForegroundService(context, intent)
                        } else {
                            intent.putExtra("foreground", false)
                            context.startService(intent)
                        }
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }
                // The DelayedAction thread starts while the lock is still held. It is given the
                // lock instance and 10 as its arguments.
                Thread(DelayedAction(this, 10)).start()
            }
        }
    }

    @JvmStatic
    fun isActive(): Boolean = running.get() || finishing.get()
}
