package com.pelsavio.tmmssuite.consumer.scanner.scandevice

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.scan.handlers.CallbackDispatcher
import app.scan.handlers.ScanHistoryViewModel
import history.ScanHistoryEntity
import com.pelsavio.uicomponent.BaseListActivity

/**
 * The scan history: threats and privacy risks found by earlier scans, newest first. A row opens
 * its detail screen, from which the entry can be removed.
 */
class ScanHistoryActivity : BaseListActivity<ScanHistoryEntity>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewModel = ViewModelProvider(this)[ScanHistoryViewModel::class.java]
        viewModel.scanHistory.observe(this, CallbackDispatcher(this, CallbackDispatcher.TYPE_SCAN_HISTORY_OBSERVE))
    }

    override fun onItemClick(item: ScanHistoryEntity) {
        val intent = Intent(this, ScanDetailActivity::class.java)
        intent.putExtra("KEY_VIRUS_NAME", item.virusName)
        intent.putExtra("KEY_PACKAGE_NAME", item.packageName)
        intent.putExtra("KEY_APP_NAME", item.appName)
        intent.putExtra("KEY_FILE_PATH", item.filePath)
        intent.putExtra("KEY_TYPE", item.appType)
        intent.putExtra("KEY_VIRUS_TYPE", app.config.AppUtils.getVirusType(item))
        intent.putExtra("KEY_LEAK_BITS", item.leakBits)
        intent.putExtra("KEY_BEHAVIOR_BITS", item.behaviorBits)
        intent.putExtra("KEY_HISTORY_POS", item.id)
        intent.putExtra("KEY_FROM_HISTORY_LIST", true)
        intent.putExtra("KEY_FLAG", "FROM ScanHistoryActivity")
        startActivity(intent)
    }
}
