/*
 * Builds the whole screen in code. It holds a storage checkbox and an option text, a scan button
 * with status and hint texts, and a real-time check button with its own status and hint.
 * ScanTestHolder takes the scan views and ActivityHolder the real-time views. The listeners
 * created here route the checkbox and the buttons to these holders. The holders are kept in fields
 * so they live as long as the activity.
 */
package com.pelsavio.tmmssuite.debug.scantest

import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.callblock.ui.CallblockCheckedListener
import app.ui.handlers.ClickHandler
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import scantest.ActivityHolder
import scantest.ScanTestHolder

/**
 * ⚠️ Developer only. Runs a manual scan (optionally with the files on storage: the option row is on
 * only while the box is ticked and storage may be read) and a real-time check, each with its status
 * and time taken (ClickHandler 14 and 15).
 */
class ScanTestActivity : AppCompatActivity() {

    lateinit var scanTest: ScanTestHolder
    lateinit var realtime: ActivityHolder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = (16 * resources.displayMetrics.density).toInt()
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(padding, padding, padding, padding)

        val storage = CheckBox(this)
        storage.text = "Scan files on storage"
        root.addView(storage)
        val option = TextView(this)
        option.setText(R.string.sdcard_all_scan)
        // Starts disabled, to match the checkbox, which starts unticked.
        option.isEnabled = false
        root.addView(option)
        val scan = Button(this)
        scan.text = "Start scan"
        root.addView(scan)
        val scanStatus = TextView(this)
        root.addView(scanStatus)
        val scanHint = TextView(this)
        root.addView(scanHint)

        val check = Button(this)
        check.text = "Start real-time check"
        root.addView(check)
        val realtimeStatus = TextView(this)
        root.addView(realtimeStatus)
        val realtimeHint = TextView(this)
        root.addView(realtimeHint)
        setContentView(root)

        // Views takes the hint before the status, and ActivityHolder.Views below does the same.
        scanTest = ScanTestHolder(this, ScanTestHolder.Views(storage, scanHint, scanStatus), option)
        storage.setOnCheckedChangeListener(CallblockCheckedListener(scanTest, 2))
        scan.setOnClickListener(ClickHandler(scanTest, 14))
        // The button is wrapped in lazy, so Controls is built only on first use.
        realtime = ActivityHolder(this, ActivityHolder.Views(realtimeHint, realtimeStatus), lazy { ActivityHolder.Controls(check) })
        check.setOnClickListener(ClickHandler(realtime, 15))
    }
}
