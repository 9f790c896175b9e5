/*
 * Handles clicks on scan settings elements, choosing the branch by the action code given at
 * construction. Switch actions flip the bound checkbox and do nothing to it when the binding is
 * null. Other actions write protectionLevel into the view model's stateFlow, call
 * setProtectionLevel, or open a dialog.
 */
package app.scan.settings

import android.view.View
import app.AppContextHolder
import app.Utils
import app.license.LicenseUtils
import app.license.PaymentStatusNotifier
import com.pelsavio.socialprivacyscanner.view.DialogClickListener
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.scanner.threat.ThreatScannerMain
import dialog.AlertDialogBuilder
import kotlinx.coroutines.flow.update

/**
 * 掃描設定介面元件的點擊監聽器
 * 0 切換即時掃描開關
 * 1 將狀態的 protectionLevel 設為 6
 * 2 顯示 PUA Cleaner 設定說明對話框
 * 3 設定保護等級 1
 * 4 設定保護等級 2
 * 5 設定保護等級 3
 * 6 依授權狀態將 protectionLevel 設為 5 或 4
 * 7 切換 App 隱私權掃描開關，授權失效且訂閱非保留/暫停時關閉該掃描
 * 8 切換 SD Card 掃描開關並重新整理狀態
 * 9 切換 PUA Cleaner 掃描開關
 * 其他 顯示掃描頁的對話框 10110
 */
class ScanSettingsClickListener(private val pFragment: ScanSettingsFragment, private val pAction: Int) : View.OnClickListener {

  override fun onClick(pView: View?) {
    when (pAction) {
      0 -> { // 即時掃描開關
        pFragment.binding?.realtimeScanCheck?.isChecked = !(pFragment.binding?.realtimeScanCheck?.isChecked ?: false)

      }
      1 -> {
        // Set straight in stateFlow, without going through setProtectionLevel as actions 3 to 5
        // do.
        pFragment.viewModel.stateFlow.update { it.copy(protectionLevel = 6) }
      }
      2 -> { // PUA Cleaner 設定說明
        // context is null if the fragment is not attached; the builder receives it as is.
        val builder = AlertDialogBuilder(pFragment.context).apply {
          setTitle(R.string.exp_dialog_title_pua_cleaner_setting)
          setMessage(R.string.exp_dialog_msg_pua_cleaner_setting)
          setPositiveButton(R.string.ok, DialogClickListener(12))
        }
        builder.show()

      }
      3 -> {
        pFragment.viewModel.setProtectionLevel(1)
      }
      4 -> {
        pFragment.viewModel.setProtectionLevel(2)
      }
      5 -> {
        pFragment.viewModel.setProtectionLevel(3)
      }
      6 -> {
        // Expired license gives 5, active license gives 4.
        pFragment.viewModel.stateFlow.update {
          it.copy(protectionLevel = if (LicenseUtils.isExpired(AppContextHolder.context)) 5 else 4)
        }
      }
      7 -> { // App 隱私權掃描開關
        // The checkbox is flipped first, so on an expired license the state below can still be
        // forced off after the flip.
        pFragment.binding?.appPrivacyScanCheck?.isChecked = !(pFragment.binding?.appPrivacyScanCheck?.isChecked ?: false)
        val viewModel = pFragment.viewModel
        if (LicenseUtils.isExpired(AppContextHolder.context)) {
          val status = PaymentStatusNotifier.getLatestNotificationType()
          // 訂閱處於保留或暫停狀態時不變更設定
          if (status != "SUBSCRIPTION_ON_HOLD" && status != "SUBSCRIPTION_PAUSED") {
            Utils.logNoticeTagged("ScanSettings", "user want to enable app privacy scan settings, but no license.")
            viewModel.stateFlow.update {
              it.copy(appPrivacyScan = false, protectionLevel = 1)
            }
          }
        }
      }
      9 -> { // PUA Cleaner 掃描開關
        pFragment.binding?.puaCleanerScanCheck?.isChecked = !(pFragment.binding?.puaCleanerScanCheck?.isChecked ?: false)
      }
      8 -> { // SD Card 掃描開關
        pFragment.binding?.sdcardSwitchCheck?.isChecked = !(pFragment.binding?.sdcardSwitchCheck?.isChecked ?: false)
        // Unlike the other switch actions, this one also asks the view model to refresh its state
        // after flipping.
        pFragment.viewModel.refreshState()

      }
      else -> {
        (pFragment.requireActivity() as ThreatScannerMain).showDialog(10110)
      }
    }
  }
}
