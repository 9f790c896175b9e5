/*
 * Handles a settings switch changing state, choosing the branch by the action code fixed at
 * construction. Each branch writes the new value to a settings store, copies it into the view
 * model's stateFlow and logs it. Three of the four branches also send a click event whose name
 * depends on the new state. The SD card branch may also set protectionLevel when storage
 * permission is missing.
 */
package app.scan.settings

import android.widget.CompoundButton
import app.AppContextHolder
import app.DeviceUtils
import app.Utils
import app.config.AppPermissionUtils
import app.license.LicenseUtils
import app.scan2.ScanSettings
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import kotlinx.coroutines.flow.update
import prefs.AppPrefs

/**
 * 設定介面元件的監聽器 (CompoundButton)
 * 0 即時掃描的開關
 * 1 App 隱私權掃描的開關
 * 2 PUA Cleaner 掃描的開關
 * 其他 SD 儲存卡掃描的開關
 */
class ScanSettingsCheckListener(private val pFragment: ScanSettingsFragment, private val pAction: Int) : CompoundButton.OnCheckedChangeListener {

  override fun onCheckedChanged(pButton: CompoundButton?, pChecked: Boolean) {
    when (pAction) {
      0 -> { // 即時掃描開關
        val viewModel = pFragment.viewModel
        ScanSettings.settingsStore.putBoolean("is_realtime_scan", pChecked)
        viewModel.persistLevel()
        // update applies copy atomically, changing only realtimeScan and keeping every other
        // field.
        viewModel.stateFlow.update { it.copy(realtimeScan = pChecked) }
        Utils.logNoticeTagged("ScanSettings", "realtime scan status changed to ${if (pChecked) "ON" else "OFF"}")
        FireBaseTracker.getInstance(AppContextHolder.context)
            .trackClickEvent(if (pChecked) "EV_RealTimeScan_On_Click" else "EV_RealTimeScan_Off_Click")
      }
      1 -> { // App 隱私權掃描開關
        val viewModel = pFragment.viewModel
        // When the license is expired the change is dropped: nothing is stored, logged or tracked,
        // and the state keeps its previous appPrivacyScan.
        if (!LicenseUtils.isExpired(AppContextHolder.context)) {
          ScanSettings.settingsStore.putBoolean("is_app_privacy_scan", pChecked)
          viewModel.stateFlow.update { it.copy(appPrivacyScan = pChecked) }
          Utils.logNoticeTagged("ScanSettings", "app privacy scan status changed to ${if (pChecked) "ON" else "OFF"}")
          FireBaseTracker.getInstance(AppContextHolder.context)
              .trackClickEvent(if (pChecked) "EV_AppPrivacyScan_On_Click" else "EV_AppPrivacyScan_Off_Click")
        }
      }
      2 -> { // PUA Cleaner 掃描開關
        val viewModel = pFragment.viewModel
        ScanSettings.settingsStore.putBoolean("is_pua_cleaner_scan", pChecked)
        viewModel.stateFlow.update { it.copy(puaCleanerScan = pChecked) }
        Utils.logNoticeTagged("ScanSettings", "pua cleaner scan status changed to ${if (pChecked) "ON" else "OFF"}")
        FireBaseTracker.getInstance(AppContextHolder.context)
            .trackClickEvent(if (pChecked) "EV_PuaCleanerScan_On_Click" else "EV_PuaCleanerScan_Off_Click")
      }
      else -> { // SD 儲存卡掃描開關
        val viewModel = pFragment.viewModel
        // Written through the view model's own settingsStore, not ScanSettings.settingsStore as in
        // the other branches.
        viewModel.settingsStore.setSdCardScan(pChecked)
        Utils.logNoticeTagged("ScanSettings", "storage (SD card) scan status changed to ${if (pChecked) "ON" else "OFF"}")
        viewModel.stateFlow.update { it.copy(sdCardScan = pChecked) }

        // Turning the switch off never touches protectionLevel; turning it on does so only without
        // storage permission.
        if (pChecked) {
          // 用戶想要打開，檢查儲存空間權限
          if (!AppPermissionUtils.hasStoragePermission(AppContextHolder.context)) {
            Utils.logNoticeTagged("ScanSettings", "user want to enable storage (SD card) scan without storage permission, start request.")
            // Level 2 if permission was asked for before or a rationale is needed; level 3
            // otherwise, e.g. a first request with no rationale.
            if (AppPrefs.hasRequestedPermission() || DeviceUtils.isRationaleNeeded()) {
              viewModel.stateFlow.update { it.copy(protectionLevel = 2) }
            } else {
              viewModel.stateFlow.update { it.copy(protectionLevel = 3) }
            }
          }
        }
      }

    }
  }
}
