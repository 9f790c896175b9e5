/*
 * Builds the send-log screen in code: three radio options, a screenshot row, a scrolling list of
 * other installed apps, and a send button. Each radio button gets a SendLogsButtonClickListener
 * with its index (0 to 2), and the send button gets one with 3. The options call back into
 * selectLogOption, which rebuilds the app list, while mode 3 collects the files and uploads them.
 * A screenshot returned for request 1024 is copied into the cache directory, and its path is added
 * to logPaths, which the send listener reads. The public fields are the state the listeners share
 * with the activity, and dialog 1013 is the closing notice after sending.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import diagnostics.DeviceLogCollector
import java.io.File

/**
 * Sends the app's logs to support (Settings > Send logs): the user says what the problem is about
 * (this app, something else, or other apps, which he then ticks), may add a screenshot, and sends
 * (SendLogsButtonClickListener 3: the logs are zipped and uploaded; the server's token comes back to
 * LogCollectionCallbackReceiver and the settings screen).
 */
class SendLogsActivity : AppCompatActivity() {

    /** The problem is about this app. */
    @JvmField
    var isAppIssue = true

    /** The problem is about other apps: their rows can be ticked. */
    @JvmField
    var isSelectionMode = false

    /**
     * Package names of the ticked apps; selectLogOption empties this set on every call, so
     * switching options drops all ticks.
     */
    @JvmField
    val selectedPackages = HashSet<String?>()

    /** Files that go with the logs (screenshots the user picked). */
    @JvmField
    val logPaths = ArrayList<String>()

    /**
     * Set by the send listener when the upload starts; null until then.
     */
    @JvmField
    var uploader: DeviceLogCollector? = null

    lateinit var selectedCountText: TextView
    private lateinit var appList: LinearLayout
    private lateinit var attachedText: TextView
    private lateinit var attach: CheckBox

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.preference_send_log)
        // 16 dp converted to pixels: at density 2.0 the padding is 32 px on each side.
        val padding = (16 * resources.displayMetrics.density).toInt()
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(padding, padding, padding, padding)

        val options = RadioGroup(this)
        for ((index, text) in OPTIONS.withIndex()) {
            val option = RadioButton(this)
            option.text = text
            option.id = View.generateViewId()
            // The radio index becomes the listener's mode, so the order of OPTIONS must match
            // modes 0 to 2 there.
            option.setOnClickListener(SendLogsButtonClickListener(this, index))
            options.addView(option)
            // The first option starts checked, matching the selectLogOption(true, false) call at
            // the end of onCreate.
            if (index == 0) {
                option.isChecked = true
            }
        }
        root.addView(options)

        attach = CheckBox(this)
        attach.text = "Add a screenshot"
        // The checkbox only displays state; taps anywhere on the row go to the row's listener,
        // which is given the checkbox to update.
        attach.isClickable = false
        val attachRow = LinearLayout(this)
        attachRow.addView(attach)
        attachRow.setOnClickListener(SendLogsClickListener(this, "", true, attach))
        root.addView(attachRow)
        attachedText = TextView(this)
        root.addView(attachedText)

        selectedCountText = TextView(this)
        root.addView(selectedCountText)
        val scroll = ScrollView(this)
        appList = LinearLayout(this)
        appList.orientation = LinearLayout.VERTICAL
        scroll.addView(appList)
        // Height 0 with weight 1 makes the app list take the leftover height, so the send button
        // stays below it.
        root.addView(scroll, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))

        val send = Button(this)
        send.setText(R.string.preference_send_log)
        // Mode 3 reaches the listener's send branch.
        send.setOnClickListener(SendLogsButtonClickListener(this, 3))
        root.addView(send)
        setContentView(root)
        selectLogOption(true, false)
    }

    /** Picks what the problem is about; other apps' rows show (and can be ticked) only for [otherApps]. */
    fun selectLogOption(appIssue: Boolean, otherApps: Boolean) {
        isAppIssue = appIssue
        isSelectionMode = otherApps
        appList.removeAllViews()
        selectedPackages.clear()
        if (otherApps) {
            // Only non-system apps other than this one are listed, sorted by package name; each
            // row's listener gets that app's package name and checkbox.
            val apps = packageManager.getInstalledApplications(0)
                .filter { it.flags and ApplicationInfo.FLAG_SYSTEM == 0 && it.packageName != packageName }
                .sortedBy { it.packageName }
            for (app in apps) {
                val row = CheckBox(this)
                row.text = packageManager.getApplicationLabel(app)
                row.isClickable = false
                val item = LinearLayout(this)
                item.addView(row)
                item.setOnClickListener(SendLogsClickListener(this, app.packageName, false, row))
                appList.addView(item)
            }
            // The count restarts at 0 because the ticks were just cleared.
            selectedCountText.text = getString(R.string.evrivo_app_selected, 0)
            selectedCountText.visibility = View.VISIBLE
        } else {
            selectedCountText.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Only a successful result for request 1024 that carries a uri is handled.
        if (requestCode != 1024 || resultCode != RESULT_OK || uri == null) {
            return
        }
        // The picture is copied next to the app's files, as the log copy reads plain files.
        try {
            // The timestamp in the name keeps several screenshots apart in the cache directory.
            val target = File(cacheDir, "screenshot_" + System.currentTimeMillis() + ".jpg")
            contentResolver.openInputStream(uri)?.use { input ->
                target.outputStream().use { input.copyTo(it) }
            }
            logPaths.add(target.absolutePath)
            attachedText.text = target.name
            attach.isChecked = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateDialog(id: Int, args: Bundle?): Dialog? {
        if (id == 1013) {
            // Shown by the send listener; both OK and cancelling close the screen.
            return AlertDialog.Builder(this)
                .setTitle(R.string.preference_send_log)
                .setMessage("Your logs are being sent to support.")
                .setPositiveButton(R.string.ok, FinishOnClickListener(this, 0))
                .setOnCancelListener { finish() }
                .create()
        }
        @Suppress("DEPRECATION")
        return super.onCreateDialog(id, args)
    }

    companion object {
        private val OPTIONS = arrayOf("A problem with this app", "Another problem", "A problem with other apps")
    }
}
