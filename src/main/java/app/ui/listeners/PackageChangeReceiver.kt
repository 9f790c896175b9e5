/*
 * Reacts to package broadcasts by adding the new package to the view model's list or taking the
 * removed one out. It then tells observers of appListLive that the list changed. The list is
 * changed under a lock on appList, which the page's observer also takes while reading.
 */
package app.ui.listeners

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.config.AppUtils
import app.misc2.NotificationHelper

/**
 * Keeps the app lock's list in step with installs and removals.
 */
class PackageChangeReceiver(private val viewModel: AppLockViewModel) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        // The package name is the scheme-specific part of the intent data; without it, nothing
        // happens.
        val pkg = intent?.data?.schemeSpecificPart ?: return
        // An update comes as a removal and an addition of the same package: the entry stays as it is.
        if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) return
        when (intent.action) {
            Intent.ACTION_PACKAGE_ADDED -> {
                val pm = AppUtils.getPackageManager()
                val info = try {
                    pm.getPackageInfo(pkg, 0)
                } catch (e: Exception) {
                    null
                }
                viewModel.addPackage(info, pm, true)
            }
            Intent.ACTION_PACKAGE_REMOVED -> {
                var wasLocked = false
                synchronized(viewModel.appList) {
                    val entry = viewModel.appList.firstOrNull { it["package_name"] == pkg }
                    if (entry != null) {
                        // Only an entry with app_check_state 1 leads to setAppLocked with false
                        // after it is dropped.
                        wasLocked = entry["app_check_state"] == 1
                        viewModel.appList.remove(entry)
                    }
                }
                if (wasLocked) {
                    viewModel.setAppLocked(pkg, 2, null, false)
                }
            }
        }
        // Reached for any action once a package is known, not only for additions and removals.
        NotificationHelper.notifyChanged(viewModel.appListLive)
    }
}
