package app.lock

import android.app.Activity
import androidx.core.app.ComponentActivity
import androidx.lifecycle.AppLockEventHandlers
import app.Utils
import app.applock.AppLockActivity
import app.chatbot.AppLockRegistry
import app.lock4.ActivityNameHolder
import app.lock4.ActivityNameWrapper
import app.lock4.AppLockPrefs
import app.lock4.HostCallback
import app.lock4.LockListeners
import com.pelsavio.tmmssuite.service.NetworkJobManager
import bus.AsyncRunner
import events.CoroutineScopes
import events.EventBus
import app.worker.A11yChangeInfo
import services.AppServiceLocator

object SelfLockManager {
    val ignoredPkgs = ArrayList<String>()
    val lockedPkgs = ArrayList<String>()
    val selfLockForcedPkgs = ArrayList<String>()
    var skipLock: Boolean = false
    var enabled: Boolean = true
    var resumedPkg: String? = null
    var accountSource: HostCallback? = null

    /**
     * Runs once, on first use of the object, so the listener and subscription are never registered
     * twice.
     */
    init {
        LockListeners.packageEventListeners.add(LockStateListener(2))
        EventBus.subscribe(CoroutineScopes.getEventBus(), null, ActivityNameWrapper::class.java, AppLockEventHandlers.w)
    }

    @JvmStatic
    fun onActivityResume(activity: Activity, pkg: String?) {
        // A package of selfLockForcedPkgs resets the stored disabled flag, so a later resume of
        // any other package reads false.
        val selfLockDisabled = if (pkg in selfLockForcedPkgs) {
            AppLockPrefs.setSelfLockDisabled(false)
            false
        } else {
            AppLockPrefs.settingsStore.decodeBool("app_lock_self_lock_disabled", false)
        }

        Utils.logSevereTagged("SelfLock", "resume --> $pkg , skip:$skipLock, selfLockDisabled:$selfLockDisabled")

        // skipLock only covers a single resume because it is reset here.
        if (pkg.isNullOrEmpty() || skipLock || selfLockDisabled) {
            if (activity is AppLockActivity) {
                activity.showLock()
            }
            skipLock = false
        } else {
            // Ignored packages close any open lock screens and do not update resumedPkg.
            if (ignoredPkgs.contains(pkg)) {
                AppLockScreenController.dismissAllScreens()
            } else {
                resumedPkg = pkg

                if (pkg in lockedPkgs) {
                    AppLockPrefs.getLockType()
                    val host = accountSource
                    // Without a login the lock is shown instead of the unlock screen
                    if (host != null && !NetworkJobManager.getInstance((host as AppLockRegistry).appContext).isLogin) {
                        if (activity is AppLockActivity) {
                            activity.showLock()
                        }
                    } else {
                        if (activity is AppLockActivity) {
                            activity.hideLock()
                        }
                        // The underscore prefix matches the form that LockEventHandler strips and
                        // that the finishers compare against.
                        AppLockScreenController.showLockScreen(A11yChangeInfo("_" + pkg, null))
                    }
                } else if (enabled) {
                    EventBus.post(CoroutineScopes.getEventBus(), ActivityNameWrapper(pkg))
                    AsyncRunner.post(AppServiceLocator.getEventBus(), ActivityNameWrapper(pkg))
                }
            }
        }
    }

    /**
     * A page of the app was created: its lock state follows the unlock results (LockEventHandler),
     * and Back on its lock screen closes it (KeyedActivityFinisher), for as long as it lives.
     */
    fun onActivityCreate(activity: ComponentActivity, tag: String?) {
        LockListeners.registerLockEventHandler(LockEventHandler(activity, 1), activity)
        LockListeners.registerActionHandler(KeyedActivityFinisher(activity, tag), activity)
    }

    /** The page named [name] left the front. */
    fun onActivityPause(name: String?) {
        if (name == resumedPkg) {
            resumedPkg = null
        }
    }

    /** The page named [name] was destroyed. */
    fun onActivityDestroy(name: String?) {
        onActivityPause(name)
    }

    @JvmStatic
    fun resetSkip(skip: Int?) {
        skip?.toInt()
        skipLock = false
    }
}
