package com.pelsavio.tmmssuite.consumer.scanner.scandevice

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import app.scan2.ScanSettings
import app.scan2.ScanStats
import app.scan2.loadVisibleHistory
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.TrackedActivity
import java.io.File
import welravia.VirusRepository

/**
 * The result of a security scan: the threats found that are not trusted, then the apps that put
 * privacy at risk. Each row opens its detail screen; an empty list says that nothing was found.
 */
open class ScanningResultActivity : TrackedActivity() {

    /** One row: the title shown and the detail screen's extras. */
    class ResultRow(val title: String, val extras: Intent)

    /** Written on the rows' detail intents, so the detail screen reports its result back here. */
    open val flag: String = "FROM ScanningResultActivity"

    lateinit var listView: ListView
    lateinit var emptyView: TextView
    lateinit var summaryView: TextView
    @JvmField var rows: List<ResultRow> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.scanning_result_activity)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.premium_security_scanner)
        listView = findViewById(R.id.scan_result_list)!!
        emptyView = findViewById(R.id.scan_result_empty)!!
        summaryView = findViewById(R.id.scan_result_summary)!!
        if (intent.getBooleanExtra("is_error_stopped", false)) {
            summaryView.setText(R.string.privacy_error_stop)
        } else if (intent.getBooleanExtra("is_cancel", false)) {
            summaryView.setText(R.string.scan_result_cancelled)
        }
        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            startActivityForResult(rows[position].extras, 1)
        }
        loadRows()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A threat file deleted from its detail leaves the stored results and the issue count, as a
        // trusted one leaves them.
        val path = data?.getStringExtra("KEY_FILE_PATH")
        val repository = VirusRepository.getInstance()
        if (resultCode == RESULT_OK && path != null && !File(path).exists() && repository.dao.getDetectedByPackageName(path) != null) {
            repository.removeEntrySync(path)
            ScanStats.setVirusCount(maxOf(0, ScanStats.getVirusCount() - 1))
        }
        loadRows()
    }

    override fun onResume() {
        super.onResume()
        loadRows()
    }

    fun loadRows() {
        val list = ArrayList<ResultRow>()
        for (item in ScanStats.getUnhandledVirusItems()) {
            // malwareInfo is "<name>,<type> | <app or file>".
            val info = item.malwareInfo ?: ""
            val threat = info.substringBefore(" | ")
            val target = info.substringAfter(" | ", item.malwarePackageName ?: "")
            val type = threat.substringAfter(",", "Threat").trim()
            val detail = Intent(this, ScanDetailActivity::class.java)
            detail.putExtra("KEY_VIRUS_NAME", threat)
            detail.putExtra("KEY_VIRUS_TYPE", type)
            detail.putExtra("KEY_TYPE", item.scanResultType)
            detail.putExtra("KEY_FLAG", flag)
            if (item.scanResultType == 2) {
                detail.putExtra("KEY_FILE_PATH", item.malwarePackageName)
            } else {
                detail.putExtra("KEY_PACKAGE_NAME", item.malwarePackageName)
                detail.putExtra("KEY_APP_NAME", target)
            }
            list.add(ResultRow("$target\n$threat", detail))
        }
        if (ScanSettings.isAppPrivacyScan()) {
            for (entry in loadVisibleHistory()) {
                if (!entry.virusName.isNullOrEmpty() || entry.privacyLevel <= 0) continue
                val detail = Intent(this, ScanDetailActivity::class.java)
                detail.putExtra("KEY_PACKAGE_NAME", entry.packageName)
                detail.putExtra("KEY_APP_NAME", entry.appName)
                detail.putExtra("KEY_FILE_PATH", entry.filePath)
                detail.putExtra("KEY_TYPE", entry.appType)
                detail.putExtra("KEY_VIRUS_TYPE", if (entry.privacyLevel >= 3) "HIGH_PRIVACY" else "Privacy")
                detail.putExtra("KEY_LEAK_BITS", entry.leakBits)
                detail.putExtra("KEY_BEHAVIOR_BITS", entry.behaviorBits)
                detail.putExtra("KEY_FLAG", flag)
                list.add(ResultRow((entry.appName ?: entry.packageName ?: entry.filePath ?: "") + "\n" +
                    getString(R.string.scan_result_privacy_risk), detail))
            }
        }
        rows = list
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, list.map { it.title })
        emptyView.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        listView.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
    }
}
