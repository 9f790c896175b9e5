/*
 * Rebuilds the view model's app list from the installed packages on the calling thread. It then
 * switches to the main thread to sort the list, refresh the fragment's sort button, publish the
 * locked count and, while a preset flag is unset, lock the system settings app. Entries are added
 * without sorting, so the list is sorted only once, after the loop.
 */
package app.ui.listeners

import android.text.TextUtils
import app.AppContextHolder
import app.config.AppUtils
import app.broadcast.ControllerScopeHolder
import app.lock4.AppLockPrefs
import com.pelsavio.mpa.MpaUtils
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun AppLockViewModel.loadAppList() {
    val pm = AppUtils.getPackageManager()
    val packageList = AppUtils.getAppPackageList(AppContextHolder.context, true)
    val selfPackage = "com.pelsavio.tmmspersonal.jp.googleplayversion"
    // The app's own package is appended if the package query left it out, so it passes through the
    // same checks as the others.
    if (!packageList.contains(selfPackage)) {
        packageList.add(selfPackage)
    }
    appList.clear()
    for (pkgName in packageList) {
        val pkgInfo = try {
            pm.getPackageInfo(pkgName, 32768)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (pkgInfo != null) {
            val appInfo = pkgInfo.applicationInfo
            // A package is kept only if its name is non-empty, it is not the home launcher, it is
            // not an input method, and getComponentsForPackage returns at least one component for
            // it.
            val isValid = !TextUtils.isEmpty(appInfo.packageName) &&
                    appInfo.packageName != homePackage &&
                    !MpaUtils.isInputMethod(AppContextHolder.context!!, appInfo.packageName, appInfo.className, null) &&
                    app.config.AppUtils.getComponentsForPackage(AppContextHolder.context!!, appInfo.packageName).size != 0
            
            if (isValid) {
                addPackage(pkgInfo, pm, false)
            }
        }
    }
    ControllerScopeHolder.getScope(this).launch(Dispatchers.Main.immediate) {
        val viewModel = this@loadAppList
        viewModel.sortAppList(viewModel.sortOrder)
        val currentLockPanel = viewModel.lockPanel
        if (currentLockPanel != null) {
            val fragment = currentLockPanel as AppLockFragment
            try {
                val binding = fragment.binding!!
                // Sort order 1 shows the plain sort icon and any other order shows the active one.
                // A missing binding throws NullPointerException, which is only logged.
                binding.imgSortLock.setImageResource(
                    if (fragment.getViewModel().sortOrder == 1) {
                        R.drawable.btn_sort_lock
                    } else {
                        R.drawable.btn_sort_lock_active
                    }
                )
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }
        viewModel.checkedCountLive.setValue(viewModel.checkedCount)
        // The first settings entry found in state 2 is locked with fromUser false, which skips the
        // monitor-start branch in setAppLocked.
        if (!AppLockPrefs.settingsStore.decodeBool("is_preset_setting_unlocked", false) && !AppLockPrefs.lockedAppsStore.containsKey("com.android.settings")) {
            // Holds the appList lock, the same lock that addPackage and sortAppList take while
            // changing the list.
            synchronized(viewModel.appList) {
                for (item in viewModel.appList) {
                    if (item["package_name"] != "com.android.settings") {
                        continue
                    }
                    val state = item["app_check_state"] as Int
                    if (state == 2) {
                        viewModel.setAppLocked("com.android.settings", 1, item, false)
                        break
                    }
                }
            }
        }
    }
}
