package com.pelsavio.tmmssuite.applock

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.lock.AppLockManager
import app.lock.AppLockScreenController
import app.lock4.AppLockPrefs

/**
 * A locked app was uninstalled: it leaves the app lock (its entry, its state and any lock screen
 * over it). An update (EXTRA_REPLACING) keeps it locked.
 */
class AppLockPackageReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent?.action != Intent.ACTION_PACKAGE_REMOVED) return
        if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) return
        val pkg = intent.data?.schemeSpecificPart ?: return
        if (AppLockPrefs.lockedAppsStore.containsKey(pkg)) {
            AppLockPrefs.lockedAppsStore.removeValueForKey(pkg)
        }
        AppLockManager.appStates.remove(pkg)
        AppLockScreenController.unlockPackage(pkg)
    }
}
