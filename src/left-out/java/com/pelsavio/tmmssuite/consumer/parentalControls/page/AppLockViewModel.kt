/*
 * Backs an app-lock screen by keeping a list of installed apps the user can launch, one map per
 * app with keys "icon", "app_name", "package_name" and "app_check_state", where 1 means locked and
 * 2 means unlocked. The list is published through appsLiveData, and the number of locked entries
 * through checkedCountLiveData. loadInstalledApps builds the list on an IO coroutine, then fills
 * it, sorts it and notifies the listener on the main thread. Later changes come from the package
 * receiver registered in init and from the AppLockStateCallback installed by registerCallback.
 * Most of them go through updateAppState, which keeps the map state, the counter, AppLockData's
 * locked set and AppLocker in step, and onCleared undoes both registrations.
 */
package com.pelsavio.tmmssuite.consumer.parentalControls.page

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import applocker.AppLockData
import applocker.AppLockStateCallback
import applocker.AppLocker

import com.pelsavio.tmmssuite.applock.AppLockCallbacks
import com.pelsavio.tmmssuite.consumer.main.ui.permission.AllowPermissionsActivity

import app.config.AppUtils

import app.AppContextHolder
import core.PackageHelper
import core.SystemAppChecker

import extensions.CommonExtensions

import java.util.ArrayList
import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import preferences.AppLockPreferences

import ui.BaseFragment

import utils.LauncherUtils
import app.config.AppPermissionUtils

class AppLockViewModel : ViewModel() {

    /**
     * This same list instance is the value of appsLiveData, so in-place edits are published with
     * notifyChanged rather than by posting a new list; most paths change it under
     * synchronized(apps).
     */
    private val apps = ArrayList<HashMap<String, Any>>()
    private val appsLiveData = MutableLiveData<ArrayList<HashMap<String, Any>>>()
    private val checkedCountLiveData = MutableLiveData<Int>()

    /**
     * Counts entries in state 1. addPackageInfo raises it without publishing, so loadInstalledApps
     * sets checkedCountLiveData once after its loop.
     */
    private var checkedCount = 0

    /**
     * The initial 1 equals SORT_BY_NAME, but init replaces it with the stored mode.
     */
    private var sortMode = 1
    private var listener: AppLockListener? = null
    /**
     * isLaunchableApp uses this to keep this app itself out of the list.
     */
    private val ownPackage: String = AppUtils.getPackageName(AppContextHolder.getContext())
    private var callback: AppLockStateCallback? = null

    /**
     * Assigned in init and registered on the application context; onCleared unregisters it.
     */
    private val packageReceiver: BroadcastReceiver

    init {
        // setSortMode also writes the stored value back to AppLockPreferences.
        setSortMode(AppLockPreferences.getSortMode())
        appsLiveData.value = apps
        checkedCountLiveData.value = checkedCount
        packageReceiver = createPackageReceiver()
    }

    /**
     * Stores the mode without re-sorting; callers call sortApps to reorder.
     */
    fun setSortMode(mode: Int) {
        sortMode = mode
        AppLockPreferences.setSortMode(mode)
    }

    fun setListener(listener: AppLockListener?) {
        this.listener = listener
    }

    /**
     * Sorts in place with the given mode without storing it, so a later re-sort in updateAppState
     * still uses sortMode.
     */
    fun sortApps(sortMode: Int) {
        synchronized(apps) {
            apps.sortWith(AppLockSortComparator(sortMode))
            CommonExtensions.notifyChanged(appsLiveData)
        }
    }

    /**
     * Refreshes AppLocker only when at least one app is in the locked set.
     */
    fun lockAppsIfNeeded() {
        if (CommonExtensions.toArray(AppLockData.getLockedApps()).isNotEmpty()) {
            AppLocker.refreshLock()
        }
    }

    fun resetAppLock() {
        AppLocker.reset()
    }

    /**
     * State 1 locks the package and increments the count. Any other state, including 0 from
     * removeAppEntry, unlocks it and decrements the count if it was locked. A package missing from
     * the list still
     * updates the counter and the lock data.
     */
    private fun updateAppState(
        packageName: String,
        state: Int,
        settingsInfo: Map<String, Any>?,
        needLock: Boolean
    ) {
        // Only the first entry with a matching package name gets the new state.
        for (info in apps) {
            if (info["package_name"] as String == packageName) {
                info["app_check_state"] = state
                break
            }
        }
        CommonExtensions.notifyChanged(appsLiveData)
        if (state == 1) {
            // Only the first lock refreshes AppLocker, and only if the listener reports the lock
            // enabled. With count 0, locking A refreshes and the count becomes 1; locking B
            // afterwards does not refresh.
            if (needLock && checkedCount == 0) {
                if (listener?.isLockEnabled() == true) {
                    AppLocker.refreshLock()
                }
            }
            checkedCount++
            checkedCountLiveData.value = checkedCount
            if (settingsInfo != null) {
                AppLocker.addApp(settingsInfo)
            }
            AppLockData.getLockedApps().add(packageName, 0)
        } else {
            // The count falls only for a package still in the locked set, so unlocking something
            // never locked leaves it unchanged; this check must come before the remove below.
            if (AppLockData.getLockedApps().contains(packageName)) {
                checkedCount--
            }
            checkedCountLiveData.value = checkedCount

            AppLocker.removeApp(packageName)
            AppLockData.getLockedApps().remove(packageName)
        }
        // A state change can move the entry between the locked and unlocked groups, so the list is
        // re-sorted in state mode.
        if (sortMode == AppLockSortComparator.SORT_BY_STATE) {
            sortApps(sortMode)
        }

        if (packageName == "com.pelsavio.tmmspersonal.jp.googleplayversion") {
            AppLocker.syncSelfLockState()
        }
    }

    /**
     * Runs under the view model's monitor and changes the list under the apps lock, so the
     * receiver and the loader cannot interleave their adds.
     */
    @Synchronized
    private fun addPackageInfo(
        pi: PackageInfo?,
        pm: PackageManager,
        refreshLockIfNeeded: Boolean,
        needSort: Boolean
    ) {
        // A null PackageInfo adds nothing.
        if (pi == null) return

        val appInfo = HashMap<String, Any>()
        appInfo["icon"] = pi.applicationInfo.loadIcon(pm)
        appInfo["app_name"] = pi.applicationInfo.loadLabel(pm)
        appInfo["package_name"] = pi.packageName
        // Entries already in the locked set start checked, and AppLocker gets the map itself only
        // when refreshLockIfNeeded is true.
        if (AppLockData.getLockedApps().contains(pi.applicationInfo.packageName)) {
            appInfo["app_check_state"] = 1
            if (refreshLockIfNeeded) {
                AppLocker.addApp(appInfo)
            }
        } else {
            appInfo["app_check_state"] = 2
        }
        synchronized(apps) {
            apps.add(appInfo)
            if (appInfo["app_check_state"] as Int == 1) {
                checkedCount++
            }
            // The receiver passes true so a new app lands in order; the loader passes false and
            // sorts once at the end.
            if (needSort) {
                sortApps(sortMode)
            }
        }
    }

    /**
     * Settings is locked automatically only until updateSettingsInfo sets the checked flag;
     * needLock false skips the first-lock refresh.
     */
    private fun checkSettingsApp() {
        val needCheckSettingsApp = !AppLockData.isSettingsAppChecked()
        if (needCheckSettingsApp) {
            checkAppIfUnchecked("com.android.settings", false)
        }
    }

    private fun isLaunchableApp(appInfo: ApplicationInfo): Boolean {
        // An app must have a non-empty package name, not be this app, not be a system app and have
        // at least one launcher activity.
        return (!TextUtils.isEmpty(appInfo.packageName) &&
                appInfo.packageName != ownPackage &&
                !SystemAppChecker.isSystemApp(
                    AppContextHolder.getContext()!!,
                    appInfo.packageName
                ) &&
                !LauncherUtils.queryLauncherActivities(AppContextHolder.getContext()!!, appInfo.packageName).isNullOrEmpty())
    }

    /**
     * Acts only when the package is not in the locked set and its list entry is unlocked (state
     * 2). It passes that entry map as the settings info to updateAppState, whose nested sortApps
     * re-enters the apps monitor the calling thread already holds.
     */
    private fun checkAppIfUnchecked(targetPackage: String, needLock: Boolean) {
        if (!AppLockData.getLockedApps().contains(targetPackage)) {
            synchronized(apps) {
                for (info in apps) {
                    if (info["package_name"] != targetPackage) continue

                    val appState = info["app_check_state"] as Int
                    if (appState == 2) {
                        updateAppState(targetPackage, 1, info, needLock)
                        break
                    }
                }
            }
        }
    }

    private fun createPackageReceiver(): BroadcastReceiver {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                // Package broadcasts carry a package: URI whose scheme-specific part is the
                // package name.
                val packageName = intent?.data?.schemeSpecificPart
                val replacing = intent?.getBooleanExtra(Intent.EXTRA_REPLACING, false) == true
                when (intent?.action) {
                    Intent.ACTION_PACKAGE_ADDED -> {
                        // An update sends REMOVED and then ADDED with EXTRA_REPLACING set, so
                        // skipping both keeps the existing entry and its lock state.
                        if (!replacing) {
                            val pi = PackageHelper.getPackageInfo(packageName)
                            addPackageInfo(pi, PackageHelper.getPackageManager(), false, true)
                        }
                    }

                    Intent.ACTION_PACKAGE_REMOVED -> {
                        if (!replacing) {
                            removeAppEntry(packageName)
                        }
                    }

                    else -> {}
                }
                // Runs for every action received, including the replacing cases that changed
                // nothing.
                CommonExtensions.notifyChanged(appsLiveData)
            }
        }

        AppContextHolder.getContext()?.let { context ->
            IntentFilter().apply {
                // The package scheme is required for this filter to match these broadcasts, which
                // carry a data URI.
                addDataScheme("package")
                addAction(Intent.ACTION_PACKAGE_ADDED)
                addAction(Intent.ACTION_PACKAGE_REMOVED)
                context.registerReceiver(receiver, this)
            }
        }
        return receiver
    }

    @Synchronized
    private fun removeAppEntry(packageName: String?) {
        // Returns right after the first removal so the loop never goes on over a list it has
        // changed. updateAppState with state 0 then takes the unlock path.
        if (packageName.isNullOrEmpty()) return

        for (info in apps) {
            if (info["package_name"] == packageName) {
                apps.removeAt(apps.indexOf(info))
                updateAppState(packageName, 0, null, true)
                return
            }
        }
    }

    fun updateSettingsInfo(settingsInfo: Map<String, Any>) {
        // Once this flag is set, checkSettingsApp no longer locks Settings on load.
        AppLockData.setSettingsAppChecked(true)
        // Settings is reported as state 2, so this takes the unlock path and decrements
        // checkedCount if it was locked.
        updateAppState("com.android.settings", 2, settingsInfo, true)
    }

    @SuppressLint("InlinedApi", "WrongConstant")
    fun loadInstalledApps() {
        viewModelScope.launch(Dispatchers.IO) {
            val pm = PackageHelper.getPackageManager()
            val installedPackages =
                PackageHelper.getInstalledPackages(AppContextHolder.getContext(), true)
            // The named package is always tried, but it still has to resolve and pass
            // isLaunchableApp to be listed.
            if (!installedPackages.contains("com.pelsavio.tmmspersonal.jp.googleplayversion")) {
                installedPackages.add("com.pelsavio.tmmspersonal.jp.googleplayversion")
            }
            val launchable = ArrayList<PackageInfo>()
            for (packageName in installedPackages) {
                var pi: PackageInfo? = null
                try {
                    pi = pm.getPackageInfo(
                        packageName,
                        32768
                    )
                } catch (e: Exception) {
                    // A package that fails to resolve is logged and skipped.
                    e.printStackTrace()
                }
                pi?.let {
                    if (isLaunchableApp(it.applicationInfo)) {
                        launchable.add(it)
                    }
                }
            }

            // Update the UI on the main thread
            viewModelScope.launch(Dispatchers.Main.immediate) {
                // Clearing the list and the count makes a reload replace the entries rather than
                // append to them.
                synchronized(apps) {
                    apps.clear()
                    checkedCount = 0
                }
                for (it in launchable) {
                    addPackageInfo(
                        it,
                        pm,
                        refreshLockIfNeeded = false,
                        needSort = false
                    )
                }
                // The listener hears onDataLoaded only after the single sort. checkSettingsApp
                // runs after the count is published, so an automatic Settings lock publishes the
                // count again through updateAppState.
                sortApps(getSortMode())
                listener?.onDataLoaded()
                checkedCountLiveData.value = checkedCount
                checkSettingsApp()
            }
        }
    }

    fun getAppsLiveData(): MutableLiveData<ArrayList<HashMap<String, Any>>> = appsLiveData
    fun getCheckedCountLiveData(): MutableLiveData<Int> = checkedCountLiveData
    fun getSortMode(): Int = sortMode
    fun getListener(): AppLockListener? = listener

    /**
     * Replaces the stored callback with a new one; onCleared unregisters whichever was stored
     * last.
     */
    fun registerCallback() {
        callback = object : AppLockStateCallback {
            override fun onAppLockStateChanged(
                pkgName: String,
                appLockState: Int,
                appInfo: Map<String, Any>
            ) {
                when (pkgName) {
                    "com.android.settings" -> {
                        // For Settings, only state 1 is applied here directly; any other state
                        // goes to the listener with the app info.
                        if (appLockState != 1) {
                            getListener()?.onSettingsChanged(appInfo)
                        } else {
                            updateAppState(
                                pkgName,
                                appLockState,
                                appInfo,
                                true
                            )
                        }
                    }

                    else -> {
                        updateAppState(
                            pkgName,
                            appLockState,
                            appInfo,
                            true
                        )
                        // After the named package is locked, its AppLocker state is set to 2.
                        if (appLockState == 1 &&
                            pkgName == "com.pelsavio.tmmspersonal.jp.googleplayversion"
                        ) {
                            AppLocker.setAppState("com.pelsavio.tmmspersonal.jp.googleplayversion", 2)
                        }
                    }
                }
            }
        }
        AppLockCallbacks.registerCallback(callback)
    }

    override fun onCleared() {
        super.onCleared()
        AppLockCallbacks.unregisterHandler(callback)
        AppContextHolder.getContext()?.unregisterReceiver(packageReceiver)
    }

    fun hasRequiredPermissions(): Boolean {
        // All three are needed: usage stats access, overlay permission and the accessibility
        // service.
        return AppPermissionUtils.hasUsageStatsPermission(AppContextHolder.context) && AppPermissionUtils.canDrawOverlays(AppContextHolder.context) &&
                AppPermissionUtils.isAccessibilityServiceOn()
    }

    fun openPermissionSettings(fragment: BaseFragment) {
        val intent = Intent(fragment.activity, AllowPermissionsActivity::class.java)
        intent.putExtra("is_source", "from_parental_control")
        fragment.startActivity(intent)
    }

    /**
     * onDataLoaded fires after each load and sort, onSettingsChanged receives non-lock states for
     * Settings, and isLockEnabled gates the refresh on the first lock.
     */
    interface AppLockListener {
        fun onDataLoaded()
        fun onSettingsChanged(settingsInfo: Map<String, Any>)
        fun isLockEnabled(): Boolean
    }
}
