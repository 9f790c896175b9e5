/*
 * Holds the scan settings screen state in a MutableStateFlow and exposes it to collectors as a
 * read-only SharedFlow. refreshState reads each setting from ScanSettings, the storage and
 * accessibility permissions and the license, then writes them into the state with one
 * compare-and-set. setProtectionLevel saves the new level in the PermissionToggle store and
 * updates the state the same way. It then calls persistLevel, which hands the stored level to
 * indexedAsyncRunner on the IO dispatcher. Both updates rebuild their copy and retry until no
 * other writer changed the state in between.
 */
package app.scan.settings

import android.os.Build
import androidx.lifecycle.ViewModel
import app.AppContextHolder
import app.Utils
import com.tencent.mmkv.MMKV
import app.scan.handlers.CallbackDispatcher
import app.scan.handlers.SettingsViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import app.license.LicenseUtils
import app.config.AppPermissionUtils
import prefs.AppPrefs
import app.scan2.indexedAsyncRunner
import app.scan2.ScanSettings
import app.scan2.ScanStats
import settings.PermissionToggle

public final class ScanSettingsViewModel : ViewModel {

    val stateFlow: MutableStateFlow<ScanSettingsState>
    /**
     * The same flow viewed as a SharedFlow, so collectors cannot write to it; like any StateFlow
     * it replays the latest state to each new collector.
     */
    val sharedStateFlow: SharedFlow<ScanSettingsState>
    val settingsStore: PermissionToggle

    public constructor() {
        // Starting values that hold until refreshState runs; the positional arguments follow the
        // ScanSettingsState constructor order.
        val initialState = ScanSettingsState(
            2,
            false,
            false,
            0,
            false,
            false,
            2,
            false,
            0,
            0,
            false
        )
        stateFlow = MutableStateFlow(initialState)
        sharedStateFlow = stateFlow.asSharedFlow()
        val store = PermissionToggle.instance
        settingsStore = store
    }

    public fun refreshState() {
        val hasStorage = AppPermissionUtils.hasStoragePermission(AppContextHolder.context)
        // Without storage permission the stored SD card setting is switched off too, not just
        // hidden, so it stays off after the permission is granted until set again.
        if (!hasStorage) {
            settingsStore.setSdCardScan(false)
        }

        val dispatcher = CallbackDispatcher(this, 1)
        val loading = SettingsViewModel()
        loading.loadingState.observeForever(dispatcher)

        // If another writer replaced the state between reading current and setting updated,
        // compareAndSet fails. The settings are then read again and the copy is rebuilt, so a
        // concurrent change is never overwritten with stale fields.
        do {
            val current = stateFlow.value

            val protectionLevel = ScanSettings.getProtectionLevel()
            val realtimeScan = ScanSettings.isRealtimeScan()

            // Counts as ready only when the feature is enabled. Above API 24 the overlay
            // permission is also required, so on API 29 with the service on but overlays denied
            // the result is false. On API 24 and below, the service alone decides.
            val accessibilityReady = if (AppPrefs.isAccessibilityFeatureEnabled()) {
                val sdkInt = Build.VERSION.SDK_INT
                if (sdkInt > 24) {
                    val service = AppPermissionUtils.isAccessibilityServiceOn()
                    if (service) {
                        AppPermissionUtils.canDrawOverlays(AppContextHolder.context)
                    } else {
                        false
                    }
                } else {
                    AppPermissionUtils.isAccessibilityServiceOn()
                }
            } else {
                false
            }

            val appPrivacyScan = ScanSettings.isAppPrivacyScan()
            val puaCleanerScan = ScanSettings.isPuaCleanerScan()
            // Matches the store write above: without storage permission the state shows SD card
            // scanning off whatever ScanSettings reports.
            val sdCardScan = if (hasStorage) {
                ScanSettings.isSdCardScan()
            } else {
                false
            }

            // Fields not named here, such as trustedCount, keep their current values.
            val updated = current.copy(
                protectionLevel = protectionLevel,
                realtimeScan = realtimeScan,
                accessibilityReady = accessibilityReady,
                appPrivacyScan = appPrivacyScan,
                sdCardScan = sdCardScan,
                sdCardOption = ScanSettings.getSdCardScanOption(),
                licenseExpired = LicenseUtils.isExpired(AppContextHolder.context),
                puaCleanerScan = puaCleanerScan
            )
        } while (!stateFlow.compareAndSet(current, updated))
    }

    public fun setProtectionLevel(level: Int) {
        val levelText = levelName(level)
        val numericText = levelValue(level)
        // For level 3 the notice reads "scan protection level changed to HIGH (value:3).".
        Utils.logNoticeTagged(
            "ScanSettings",
            "scan protection level changed to $levelText (value:$numericText)."
        )
        // The store is written first, then the state, and then persistLevel runs, which reads the
        // level back from ScanSettings instead of taking this argument.
        settingsStore.setProtectionLevel(level)

        do {
            val current = stateFlow.value
            val updated = current.copy(protectionLevel = level)
        } while (!stateFlow.compareAndSet(current, updated))

        persistLevel()
    }

    public fun persistLevel() {
        val lambda = androidx.work.MultiCaseLambda(this, 10)
        // Reads the level from ScanSettings, then starts indexedAsyncRunner with it in a new
        // coroutine on Dispatchers.IO and returns without waiting for the result.
        val level = ScanSettings.getProtectionLevel()
        val store: MMKV = ScanStats.statsStore
        val scope = com.google.gson.internal.n_2.c()
        val dispatcher = Dispatchers.IO
        val value = levelValue(level)
        scope.launch(dispatcher) { indexedAsyncRunner(value, lambda) }
    }

    /** Name of a protection level (1 low, 2 normal, 3 high) as logged. */
    private fun levelName(level: Int): String = when (level) {
        1 -> "LOW"
        // Any value other than 1 or 3, such as 0 or 4, is logged as NORMAL.
        3 -> "HIGH"
        else -> "NORMAL"
    }

    /** The stored value of a protection level. */
    private fun levelValue(level: Int): Int = level
}
