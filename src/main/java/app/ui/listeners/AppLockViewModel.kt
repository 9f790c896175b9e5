/*
 * Keeps the app lock list as string-keyed maps, with LiveData for the list and for the locked
 * count. A receiver for package additions and removals is registered in init and unregistered in
 * onCleared. addPackage builds entries from the package manager and takes their lock state from
 * the locked-apps store. setAppLocked changes one entry and keeps the count, the stores and the
 * monitor in step, and sortAppList reorders the list in place. Writers synchronize on appList
 * itself.
 */
package app.ui.listeners

import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import app.AppContextHolder
import app.config.AppUtils
import app.Utils
import app.apkinfo.ItemComparator
import app.lock.AppLockManager
import app.lock2.AppLockStore
import app.lock4.AppLockPrefs
import app.lock4.LockListeners
import app.misc2.NotificationHelper
import com.pelsavio.tmmssuite.consumer.uicomponent.Switcher

class AppLockViewModel : ViewModel() {
    /**
     * Counts entries in state 1. addPackage and setAppLocked with state 1 raise it; setAppLocked
     * with any other state lowers it.
     */
    var checkedCount: Int = 0
    /**
     * When set, it must be an AppLockFragment, because it is cast to one to read its binding.
     */
    var lockPanel: AppLockPanel? = null
    var listener: AppLockChangeListener? = null
    /**
     * init replaces this with the stored value; under order 0, the list is re-sorted after every
     * lock change.
     */
    var sortOrder: Int = 1
    val appList = ArrayList<HashMap<String, Any>>()
    /**
     * Holds the same list instance as appList, so notifying it publishes changes made in place.
     */
    val appListLive = MutableLiveData<ArrayList<HashMap<String, Any>>>()
    val checkedCountLive = MutableLiveData<Int>()
    val homePackage: String
    val receiver: PackageChangeReceiver

    init {
        homePackage = AppUtils.getHomePackage(AppContextHolder.context)
        val appLockStore = AppLockStore.store
        // A missing key yields 0, which is then written back so the key is stored afterwards.
        val savedSortOrder = appLockStore.decodeInt("app_lock_list_sort", 0)
        appLockStore.encode("app_lock_list_sort", savedSortOrder)
        sortOrder = savedSortOrder
        appListLive.setValue(appList)
        checkedCountLive.setValue(checkedCount)
        val packageChangeReceiver = PackageChangeReceiver(this)
        val context = AppContextHolder.context
        if (context != null) {
            val intentFilter = IntentFilter()
            intentFilter.addDataScheme("package")
            intentFilter.addAction("android.intent.action.PACKAGE_ADDED")
            intentFilter.addAction("android.intent.action.PACKAGE_REMOVED")
            // Registered only when a context is available; onCleared makes the same null check
            // before unregistering.
            context.registerReceiver(packageChangeReceiver, intentFilter)
        }
        receiver = packageChangeReceiver
    }

    override fun onCleared() {
        val currentListener = listener
        if (currentListener != null) {
            LockListeners.listeners.remove(currentListener)
        }
        val context = AppContextHolder.context
        if (context != null) {
            context.unregisterReceiver(receiver)
        }
    }

    /**
     * Returns early on a null PackageInfo. Holds the view model's monitor as well as the appList
     * lock, so concurrent adds run one at a time.
     */
    @Synchronized
    fun addPackage(packageInfo: PackageInfo?, pm: PackageManager, sortAfterAdd: Boolean) {
        if (packageInfo == null) {
            return
        }
        val map = HashMap<String, Any>()
        val icon = packageInfo.applicationInfo.loadIcon(pm)
        map["icon"] = icon
        val label = packageInfo.applicationInfo.loadLabel(pm)
        map["app_name"] = label
        map["package_name"] = packageInfo.packageName
        // 1 = locked, 2 = unlocked
        map["app_check_state"] = if (AppLockPrefs.lockedAppsStore.containsKey(packageInfo.applicationInfo.packageName)) 1 else 2
        synchronized(appList) {
            appList.add(map)
            if (map["app_check_state"] as Int == 1) {
                checkedCount++
            }
            if (sortAfterAdd) {
                sortAppList(sortOrder)
            }
        }
    }

    fun setAppLocked(pkgName: String, state: Int, item: Map<String, Any>?, fromUser: Boolean) {
        // Only the first entry with this package changes. The count and the stores below are
        // updated even if no entry matches.
        for (map in appList) {
            val packageName = map["package_name"] as String
            if (packageName == pkgName) {
                map["app_check_state"] = state
                break
            }
        }
        NotificationHelper.notifyChanged(appListLive)
        val countLive = checkedCountLive
        if (state == 1) {
            // Starts the monitor when a user locks the first app while the fragment's enable
            // switch is on. For example, with checkedCount 0 and the switch checked, locking one
            // app starts the monitor and the count becomes 1.
            if (fromUser && checkedCount == 0) {
                val callback = lockPanel
                val switchOn = if (callback != null) {
                    ((callback as AppLockFragment).binding!!.switcherEnable as Switcher).checked
                } else {
                    false
                }
                if (switchOn) {
                    Utils.startAppLockMonitor(true)
                }
            }
            countLive.setValue(++checkedCount)
            if (item != null) {
                Utils.initPackageState(item)
            }
            // The key's presence marks the package as locked, since addPackage checks only
            // containsKey.
            AppLockPrefs.lockedAppsStore.encode(pkgName, 0)
        } else {
            // Any state other than 1 counts as unlocking.
            countLive.setValue(--checkedCount)
            AppLockManager.appStates.remove(pkgName)
            AppLockPrefs.lockedAppsStore.removeValueForKey(pkgName)
        }
        val order = sortOrder
        if (order == 0) {
            sortAppList(order)
        }
        // Changing the lock state of the app's own package also refreshes the monitor state.
        if (pkgName == "com.pelsavio.tmmspersonal.jp.googleplayversion") {
            AppLockManager.refreshMonitorState()
        }
    }

    fun sortAppList(order: Int) {
        synchronized(appList) {
            // Sorts in place with ItemComparator for the given order, and notifies while still
            // holding the list lock.
            appList.sortWith(ItemComparator(order))
            NotificationHelper.notifyChanged(appListLive)
        }
    }
}
