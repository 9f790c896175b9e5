/*
 * Shows the detail screen for one scan result: an installed app or an APK file, marked as a
 * threat, privacy risk, fake app or PUA. onCreate reads the launching Intent's extras and strips
 * some leak bits from a hex bit set before classifying them into high, medium and low privacy
 * strings. It then picks which info panels, labels and buttons show from the first part of the
 * risk type, loads the label, icon and version through PackageManager, and fills the privacy list.
 * The later callbacks handle deleting the history entry from the menu, a returned
 * folder-permission grant, and refreshing the risk label on resume.
 */
package com.pelsavio.tmmssuite.consumer.scanner.scandevice

import app.security.SecurityUtils
import dialog.AlertDialogBuilder
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.view.Menu
import android.view.MenuItem
import android.view.SubMenu
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import appinfo.LauncherClickCallback
import risk.RiskLevels
import app.ralvelix.RalveLixParser
import app.ui.click2.DebouncedClickListener
import com.bumptech.glide.c_2
import com.bumptech.glide.d_2
import com.google.gson.internal.n_2
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.DialogButtonListener
import com.pelsavio.tmmssuite.tracker.TrackedActivity
import constants.Defaults
import constants.ValueHolder
import events.CoroutineScopes
import events.EventBus
import app.listener.CallbackFunction
import ui.alert.ScanEvent
import handlers.ScanDetailAdapter
import app.scan.handlers.ScanDetailClickListener
import issue.ReportItem
import issue.ReportTarget
import java.io.File
import java.math.BigInteger
import java.util.Locale
import kotlinx.coroutines.CompletableJob
import data.scanhistory.DeleteScanHistoryByIdJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.pelsavio.socialprivacyscanner.view.DialogClickListener
import logging.AppLog
import org.apache.commons.lang3.StringUtils
import prefs.AppPrefs
import puabehavior.EmojiProviderResolver
import app.url.ScanResultUtils
import app.scan2.ScanSettings
import uiutil.AppUtils
import app.Utils

/**
 * Every field is a public JVM field, and the activity itself is passed to the click listeners,
 * adapter, report callback and event subscription built in onCreate.
 */
class ScanDetailActivity : TrackedActivity() {
    /**
     * Set to this at the start of onCreate and never cleared.
     */
    @JvmField var activity: ScanDetailActivity? = null
    @JvmField var filePath: String? = null
    /**
     * Value 1 loads an installed package by packageName and value 2 loads an archive at filePath;
     * any other value loads no package info.
     */
    @JvmField var type = 0
    @JvmField var appName: String? = null
    @JvmField var packageName: String? = null
    @JvmField var virusType: String? = null
    @JvmField var virusName: String? = null
    /**
     * Hex string from the Intent, replaced in onCreate by its masked value in lowercase hex
     * without leading zeros.
     */
    @JvmField var leakBits: String? = null
    /**
     * Normalised in onCreate only when virusType is exactly "PUA"; for example "00FF" becomes
     * "ff".
     */
    @JvmField var behaviorBits: String? = null
    @JvmField var privacyTags: String? = null
    @JvmField var isFake = false
    @JvmField var fromApproveList = false
    @JvmField var isRansom = false
    @JvmField var fromUpdateList = false
    @JvmField var flag: String? = null
    @JvmField var privacyLevel = 0
    @JvmField var newAddLeakBits: String? = null
    @JvmField var newAddLeakLevel = 0
    @JvmField var fromPgmLauncher = false
    @JvmField var fromRealtime = false

    lateinit var threatInfoLayout: LinearLayout
    lateinit var privacyInfoLayout: LinearLayout
    lateinit var threatLeakChannel: TextView
    lateinit var puaDescTitle: TextView
    lateinit var puaDescDetail: TextView
    lateinit var puaKbLink: TextView
    lateinit var privacyListView: NewListView

    lateinit var uninstallButton: Button
    lateinit var approveButton: Button
    lateinit var updateButton: Button
    lateinit var appIcon: ImageView
    lateinit var appNameView: TextView
    lateinit var versionView: TextView
    lateinit var highRiskLabel: TextView
    /**
     * Nullable but assigned in onCreate, which onResume relies on when it dereferences it with !!.
     */
    @JvmField var permAlertBar: RelativeLayout? = null
    @JvmField var fromHistoryList = false
    @JvmField var historyPos: String? = null
    @JvmField var highPrivacy: String? = null
    @JvmField var mediumPrivacy: String? = null
    /**
     * Behaviour description built from behaviorBits, set only when virusType is exactly "PUA". A
     * local of the same name in onCreate hides this field after it is declared.
     */
    @JvmField var behavior: String? = null
    /**
     * Cleared only by the "Privacy" risk type; decides whether a missing file hides the whole
     * footer or just the uninstall button.
     */
    @JvmField var footerVisible = true
    @JvmField var isHighPrivacy = false
    /**
     * Owns the ScanEvent subscription made in onCreate and is cancelled in onDestroy, which ends
     * that subscription with the screen.
     */
    @JvmField var job: CompletableJob? = null
    /**
     * Threshold derived from the protection level; onResume compares newAddLeakLevel against it.
     */
    @JvmField var minLevel = 0

    companion object {
        @JvmField
        val TAG = SecurityUtils.getLogTag(ScanDetailActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.security_scan_item_detail)
        AppUtils.applyStatusBar(this)
        // The job must exist before subscribe, because the subscription is registered under it.
        job = CoroutineScopes.newJob()
        CoroutineScopes.getEventBus().subscribe(job, ScanEvent::class.java, CallbackFunction(this, 11))
        activity = this
        val dummy = Defaults.DEFAULT_COUNT
        minLevel = RiskLevels.toMinimumLevel(ScanSettings.getProtectionLevel())
        appIcon = findViewById<View>(R.id.threat_app_icon) as ImageView
        appNameView = findViewById<View>(R.id.threat_app_name) as TextView
        versionView = findViewById<View>(R.id.threat_app_version) as TextView
        highRiskLabel = findViewById<View>(R.id.high_risk_label) as TextView
        // Missing string extras read as null, missing ints as 0 and missing booleans as false, so
        // each later branch must handle those defaults.
        val intent = intent
        virusName = intent.getStringExtra("KEY_VIRUS_NAME")
        packageName = intent.getStringExtra("KEY_PACKAGE_NAME")
        appName = intent.getStringExtra("KEY_APP_NAME")
        leakBits = intent.getStringExtra("KEY_LEAK_BITS")
        behaviorBits = intent.getStringExtra("KEY_BEHAVIOR_BITS")
        historyPos = intent.getStringExtra("KEY_HISTORY_POS")
        filePath = intent.getStringExtra("KEY_FILE_PATH")
        type = intent.getIntExtra("KEY_TYPE", 0)
        virusType = intent.getStringExtra("KEY_VIRUS_TYPE")
        flag = intent.getStringExtra("KEY_FLAG")
        fromApproveList = intent.getBooleanExtra("KEY_FROM_APPROVE_LIST", false)
        fromUpdateList = intent.getBooleanExtra("KEY_FROM_UPDATE_LIST", false)
        fromHistoryList = intent.getBooleanExtra("KEY_FROM_HISTORY_LIST", false)
        newAddLeakBits = intent.getStringExtra("KEY_NEW_ADD_LEAK_BITS")
        newAddLeakLevel = intent.getIntExtra("KEY_NEW_ADD_LEAK_LEVEL", 0)
        fromPgmLauncher = intent.getBooleanExtra("KEY_FROM_PGM_LAUNCHER", false)
        fromRealtime = intent.getBooleanExtra("KEY_FROM_REALTIME", false)
        // This compares the whole virusType string, so a value like "PUA;x" matches the "PUA" case
        // below but gets no behaviour text here.
        if ("PUA" == virusType) {
            if (!StringUtils.isEmpty(behaviorBits)) {
                // Parsing as base 16 and printing back drops leading zeros and lowercases the
                // digits, e.g. "0A1" becomes "a1".
                behaviorBits = BigInteger(behaviorBits, 16).toString(16)
            }
            val sb = StringBuilder()
            EmojiProviderResolver.instance.describeBehaviors(sb, behaviorBits)
            behavior = sb.toString()
        }
        // The masking runs before classifyPrivacy below, so the cleared bits never reach the high,
        // medium or low privacy strings.
        if (!StringUtils.isEmpty(leakBits)) {
            var leakValue = BigInteger(
                "10000000000000000000000010000000000000000000000",
                2
            )
            var newMemoryLeakValue = BigInteger(
                "1100000000000000000000000000000000000000000000000000000000",
                2
            )
            var memLeak = BigInteger(leakBits, 16)
            // If any bit of the first mask is set in the leak value, every bit of the replacement
            // mask is cleared with and-not; otherwise the value passes through unchanged.
            if (!memLeak.and(leakValue).equals(BigInteger.ZERO)) {
                leakValue = BigInteger(
                    "100000001000000000000000000000000000000000000000",
                    2
                )
                memLeak = memLeak.and(leakValue.not())
            }

            //process new memory leak
            if (!memLeak.and(newMemoryLeakValue).equals(BigInteger.ZERO)) {
                newMemoryLeakValue = BigInteger(
                    "10010000000000000000000000000000000000000000000000000000000",
                    2
                )
                memLeak = memLeak.and(newMemoryLeakValue.not())
            }
            // Written back as hex, so leakBits now holds the filtered set that every later reader
            // uses.
            leakBits = memLeak.toString(16)
        }

        val highValue = StringBuilder()
        val mediumValue = StringBuilder()
        val lowValue = StringBuilder()
        // The three builders are filled by classifyPrivacy. Their strings then give priority() its
        // privacyLevel.
        SecurityUtils.classifyPrivacy(leakBits, highValue, mediumValue, lowValue)
        highPrivacy = highValue.toString()
        mediumPrivacy = mediumValue.toString()
        privacyLevel = SecurityUtils.priority(
            highPrivacy, mediumPrivacy,
            lowValue.toString()
        )
        permAlertBar = findViewById<View>(R.id.perm_alert_bar) as RelativeLayout

        threatInfoLayout = findViewById<View>(R.id.ll_threat_info) as LinearLayout
        privacyInfoLayout = findViewById<View>(R.id.ll_privacy_info) as LinearLayout
        val scrollView = findViewById<View>(R.id.scroll_list) as ScrollView
        // Starts the screen at the top of the scroll content.
        scrollView.smoothScrollTo(0, 0)
        privacyListView = findViewById<View>(R.id.lv_privacy) as NewListView
        threatLeakChannel = findViewById<View>(R.id.threat_leak_channel) as TextView
        puaDescTitle = findViewById<View>(R.id.cleaner_pua_desc_title) as TextView
        puaDescDetail = findViewById<View>(R.id.cleaner_pua_desc_detail) as TextView
        puaKbLink = findViewById<View>(R.id.pua_desc_kb_link) as TextView

        uninstallButton = findViewById<View>(R.id.threat_action_uninstall) as Button
        approveButton = findViewById<View>(R.id.threat_action_approve) as Button
        updateButton = findViewById<View>(R.id.update_app) as Button
        // Only installed apps (type 1) get the alternative uninstall text; files keep the layout's
        // label.
        if (type == 1) {
            uninstallButton.setText(R.string.must_button_uninstall)
        }
        // supportActionBar is dereferenced with !!, so this screen needs a theme that provides an
        // action bar.
        if (fromApproveList) {
            supportActionBar!!.setTitle(R.string.privacy_approve_app)
        } else {
            supportActionBar!!.setTitle(R.string.details)
        }
        var memory: String? = null
        var behavior: String? = null
        var abnormal: String? = null
        // virusName is a comma-separated list read by position. For "Trojan.A, Spy.B, ransom" the
        // parts are "Trojan.A", "Spy.B" and "ransom", and missing parts stay null.
        if (!TextUtils.isEmpty(virusName)) {
            val data = virusName!!.split(",".toRegex()).toTypedArray()
            if (data.size > 0) {
                memory = data[0].trim { it <= ' ' }
            }
            if (data.size > 1) {
                behavior = data[1].trim { it <= ' ' }
            }
            if (data.size > 2) {
                abnormal = data[2].trim { it <= ' ' }
            }
        }
        // The comparison ignores case, so "ransom" and "RANSOM" both set isRansom.
        isRansom = !TextUtils.isEmpty(abnormal) && abnormal.equals("RANSOM", ignoreCase = true)
        if (virusType != null) {
            // Only the text before the first semicolon picks the case, e.g. "Threat;high" shows
            // the threat layout.
            val riskType = virusType!!.split(";".toRegex()).toTypedArray()[0]
            AppLog.logSevere(StringBuilder("risk type:").append(riskType).append(" ... ").append(virusType).toString())
            // A risk type matching no case leaves every panel, label and button as the layout
            // defines them.
            when (riskType) {
                "Threat" -> {
                    // Ransom text is plain, while the general threat text is parsed as HTML.
                    if (isRansom) {
                        threatLeakChannel.setText(resources.getString(R.string.scan_result_ransom_desc))
                    } else {
                        threatLeakChannel.text = Html.fromHtml(
                            resources.getString(R.string.scan_result_threat_desc)
                        )
                    }
                    threatInfoLayout.visibility = View.VISIBLE
                    privacyInfoLayout.visibility = View.GONE
                    approveButton.visibility = View.GONE
                    highRiskLabel.visibility = View.VISIBLE
                }

                "Privacy" -> {
                    privacyListView.isFocusable = false
                    threatInfoLayout.visibility = View.GONE
                    privacyInfoLayout.visibility = View.VISIBLE
                    approveButton.visibility = View.VISIBLE
                    highRiskLabel.visibility = View.GONE
                    footerVisible = false
                }

                "HIGH_PRIVACY" -> {
                    isHighPrivacy = true
                    privacyListView.isFocusable = false
                    threatInfoLayout.visibility = View.GONE
                    privacyInfoLayout.visibility = View.VISIBLE
                    approveButton.visibility = View.VISIBLE
                    highRiskLabel.visibility = View.VISIBLE
                }

                "Fake" -> {
                    isFake = true
                    threatLeakChannel.setText(R.string.scan_result_fake_desc)
                    threatInfoLayout.visibility = View.VISIBLE
                    privacyInfoLayout.visibility = View.GONE
                    approveButton.visibility = View.GONE
                    highRiskLabel.visibility = View.VISIBLE
                }

                "PUA" -> {
                    threatLeakChannel.text = resources.getString(R.string.scan_result_pua_desc)
                    threatInfoLayout.visibility = View.VISIBLE
                    privacyInfoLayout.visibility = View.GONE
                    approveButton.visibility = View.VISIBLE
                    highRiskLabel.visibility = View.VISIBLE
                    //if the package is PUA cleaner, show specific desc and kb for cleaner
                    if (ScanSettings.isPuaCleanerScan() && !TextUtils.isEmpty(virusName)
                        && virusName!!.lowercase(Locale.getDefault()).startsWith("androidos_fakeadalertcleaner")
                    ) {
                        threatLeakChannel.visibility = View.GONE
                        puaDescTitle.visibility = View.VISIBLE
                        puaDescTitle.text =
                            resources.getString(R.string.scan_result_pua_cleaner_desc_title)
                        puaDescDetail.visibility = View.VISIBLE
                        puaDescDetail.text = Html.fromHtml(
                            resources.getString(R.string.scan_result_pua_cleaner_desc_detail)
                        )
                        // An empty or null result hides the learn-more link instead of showing a
                        // dead one.
                        val puaCleanerUrl =
                            c_2.C(this, "Full", "PUACLEANER")
                        if (!TextUtils.isEmpty(puaCleanerUrl)) {
                            puaKbLink.visibility = View.VISIBLE
                            // LinkMovementMethod is what makes the URLSpan respond to taps.
                            // Without it the text would be shown but not open the link.
                            puaKbLink.movementMethod = LinkMovementMethod.getInstance()
                            val learnMoreStr = resources.getString(R.string.learn_more)
                            // Both spans cover the whole "learn more" string, one making it a link
                            // and one colouring it.
                            val spannableString = SpannableString(learnMoreStr)
                            spannableString.setSpan(
                                URLSpan(puaCleanerUrl),
                                0,
                                learnMoreStr.length,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            spannableString.setSpan(
                                ForegroundColorSpan(resources.getColor(R.color.text_link)),
                                0,
                                learnMoreStr.length,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            puaKbLink.text = spannableString
                        } else {
                            puaKbLink.visibility = View.GONE
                        }
                    } else {
                        val puaunwantedUrl =
                            c_2.C(this, "Full", "PUACLEANER")
                        if (!TextUtils.isEmpty(puaunwantedUrl)) {
                            puaKbLink.visibility = View.VISIBLE
                            puaKbLink.movementMethod = LinkMovementMethod.getInstance()
                            val learnMoreStr = resources.getString(R.string.learn_more)
                            val spannableString = SpannableString(learnMoreStr)
                            spannableString.setSpan(
                                URLSpan(puaunwantedUrl),
                                0,
                                learnMoreStr.length,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            spannableString.setSpan(
                                ForegroundColorSpan(resources.getColor(R.color.text_link)),
                                0,
                                learnMoreStr.length,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            puaKbLink.text = spannableString
                        } else {
                            puaKbLink.visibility = View.GONE
                        }
                    }
                }
            }
        }
        // Runs after the risk-type switch, so an entry opened from the approve list always shows
        // only the remove-approval action, whatever its type.
        if (fromApproveList) {
            uninstallButton.visibility = View.GONE
            approveButton.visibility = View.VISIBLE
            approveButton.setText(R.string.privacy_approve_remove)
            val approveButtonParams = approveButton.layoutParams
            if (approveButtonParams != null) {
                approveButtonParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
                approveButton.layoutParams = approveButtonParams
            }
        }
        // Checked after the approve-list block, so for an entry in both lists the update state
        // wins and the approve button is hidden again.
        if (fromUpdateList) {
            uninstallButton.visibility = View.GONE
            approveButton.visibility = View.GONE
            highRiskLabel.visibility = View.GONE
            updateButton.visibility = View.VISIBLE
        } else {
            updateButton.visibility = View.GONE
        }

        //hide the actions when the scanned file no longer exists
        if (type == 2) {
            val file = File(filePath)
            if (!file.exists()) {
                if (footerVisible) {
                    findViewById<View>(R.id.ll_footer)!!.visibility = View.GONE
                } else {
                    uninstallButton.visibility = View.GONE
                }
            }
        }
        val pm = packageManager
        var packageInfo: PackageInfo? = null
        // Any failure here, such as an app that is not installed or a null path or name hitting
        // !!, is only printed, and packageInfo stays null.
        try {
            if (type == 2) {
                if (isRansom) {
                    // Ransom results join two warnings with a space. Advisory names and
                    // high-privacy results use the advisory title, and anything else uses the
                    // removal warning.
                    highRiskLabel.text = getResources().getString(R.string.ransom_warning) +
                            " " + getResources().getString(R.string.file_remove_warning)
                } else if (ScanResultUtils.isAdvisory(virusName) || this.isHighPrivacy) {
                    highRiskLabel.setText(R.string.advice_scan_results_title)
                } else {
                    highRiskLabel.setText(R.string.file_remove_warning)
                }
                packageInfo = pm.getPackageArchiveInfo(filePath!!, PackageManager.GET_ACTIVITIES)
            } else if (type == 1) {
                if (isRansom) {
                    highRiskLabel.text = getResources().getString(R.string.ransom_warning) +
                            " " + getResources().getString(R.string.app_remove_warning)
                } else if (ScanResultUtils.isAdvisory(virusName) || this.isHighPrivacy || isFake) {
                    highRiskLabel.setText(R.string.advice_scan_results_title)
                } else {
                    highRiskLabel.setText(R.string.app_remove_warning)
                }
                packageInfo = pm.getPackageInfo(packageName!!, PackageManager.GET_ACTIVITIES)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        var appVersion: String? = null
        var appIcon: Drawable? = null
        // With no package info, the icon and version views are hidden below and the name falls
        // back to the extras.
        if (packageInfo != null) {
            val appInfo = packageInfo.applicationInfo!!
            // For an archive, sourceDir and publicSourceDir must point at the file before the
            // label and icon can be loaded from it. The label read here replaces appName from the
            // Intent.
            if (type == 2) {
                appInfo.sourceDir = filePath
                appInfo.publicSourceDir = filePath
                appName = pm.getApplicationLabel(appInfo).toString()
            }
            appVersion = packageInfo.versionName
            appIcon = pm.getApplicationIcon(appInfo)
        }
        // Name fallback order: appName, then packageName, then filePath.
        if (!TextUtils.isEmpty(appName)) {
            appNameView.text = appName
        } else if (!TextUtils.isEmpty(packageName)) {
            appNameView.text = packageName
        } else {
            appNameView.text = filePath
        }
        if (appIcon != null) {
            this.appIcon.setImageDrawable(appIcon)
        } else {
            this.appIcon.visibility = View.GONE
        }
        if (appVersion != null) {
            versionView.text = appVersion
        } else {
            versionView.visibility = View.GONE
        }
        // All three buttons use the same listener class, told apart by the index 0, 1 or 2.
        uninstallButton.setOnClickListener(DebouncedClickListener(ScanDetailClickListener(this, 0)))
        approveButton.setOnClickListener(DebouncedClickListener(ScanDetailClickListener(this, 1)))
        updateButton.setOnClickListener(DebouncedClickListener(ScanDetailClickListener(this, 2)))

        //enumerate privacy items
        val sb = StringBuilder()
        // Builds privacyTags from newAddLeakBits. A value that is not valid hex becomes zero, so
        // no items match and privacyTags ends up as an empty string rather than null.
        if (!TextUtils.isEmpty(newAddLeakBits)) {
            var leakBitValue: BigInteger
            leakBitValue = try {
                BigInteger(newAddLeakBits, 16)
            } catch (e: NumberFormatException) {
                BigInteger.ZERO
            }
            val leakDefault = Defaults.DEFAULT_COUNT
            val items = RalveLixParser.vulItems
            //all privacy item
            val allItems = RalveLixParser.privacyItems.toList()
            for (item in allItems) {
                // Each privacy item whose code shares a bit with the leak value is appended with
                // "|" between entries, e.g. two matching items give "A|B".
                if (item != null && !leakBitValue.and(item.code).equals(BigInteger.ZERO)) {
                    if (sb.length >= 1) {
                        sb.append("|")
                    }
                    sb.append(item.toString())
                }
            }
        }
        // null means no newly added leak bits arrived at all, which differs from the empty string
        // left when none matched.
        privacyTags = if (TextUtils.isEmpty(newAddLeakBits)) null else sb.toString()

        //build the report items shown in the privacy list
        val reportType = type
        val pkgName = packageName
        val label = appName
        val path = filePath
        val bits = leakBits
        // Type 1 maps to the APP target and any other type to PACKAGE. If valueOf rejects the
        // name, the target falls back to NONE and no package info is loaded.
        val targetName = if (reportType == 1) "APP" else "PACKAGE"
        val packageTarget = ReportTarget.PACKAGE
        val labelPm = packageManager
        val target: ReportTarget = try {
            ReportTarget.valueOf(targetName)
        } catch (e: Exception) {
            ReportTarget.NONE
        }
        val infoPm = packageManager
        // This repeats the lookup above using the report target. Any exception yields null, which
        // builds a callback without version or icon.
        val reportPackageInfo: PackageInfo? = try {
            if (target == packageTarget) {
                infoPm.getPackageArchiveInfo(path!!, PackageManager.GET_ACTIVITIES)
            } else if (target == ReportTarget.APP) {
                infoPm.getPackageInfo(pkgName!!, PackageManager.GET_ACTIVITIES)
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        val callback: LauncherClickCallback
        // The last argument records whether package details were found. Without them the callback
        // gets only the name, label and leak bits.
        if (reportPackageInfo == null) {
            callback = LauncherClickCallback(this, pkgName, label, null, null, bits, target, false)
        } else {
            val reportAppInfo = reportPackageInfo.applicationInfo!!
            if (target == packageTarget) {
                reportAppInfo.sourceDir = path
                reportAppInfo.publicSourceDir = path
            }
            // An empty label from the extras is replaced by the label PackageManager reads from
            // the app info.
            val reportLabel =
                if (TextUtils.isEmpty(label)) labelPm.getApplicationLabel(reportAppInfo).toString() else label
            val reportVersion = reportPackageInfo.versionName
            val reportIcon = labelPm.getApplicationIcon(reportAppInfo)
            callback = LauncherClickCallback(this, pkgName, reportLabel, reportVersion, reportIcon, bits, target, true)
        }
        // When the callback produces no report items the list gets no adapter and shows nothing.
        if (callback.reportItems != null) {
            privacyListView.adapter =
                ScanDetailAdapter(this, callback.reportItems as Array<ReportItem?>, this)
            // size the list to the full height of its rows, since it sits inside a ScrollView
            val listView = privacyListView
            val uiMode = AppUtils.mode
            if (listView != null) {
                val adapter = listView.adapter
                if (adapter != null) {
                    val count = adapter.count
                    var totalHeight = 0
                    // Each row is built and measured with unspecified size, so its measured height
                    // is its natural content height.
                    for (i in 0 until count) {
                        val row = adapter.getView(i, null, listView)
                        row.measure(
                            View.MeasureSpec.makeMeasureSpec(0, 0),
                            View.MeasureSpec.makeMeasureSpec(0, 0)
                        )
                        totalHeight += row.measuredHeight
                    }
                    val params = listView.layoutParams
                    if (params != null) {
                        val dividerHeight = listView.dividerHeight
                        // Height is the sum of row heights plus one divider between each pair,
                        // e.g. 3 rows of 48px with 2px dividers give 2*2+144 = 148.
                        params.height = (adapter.count - 1) * dividerHeight + totalHeight
                        listView.layoutParams = params
                    }
                    listView.requestLayout()
                }
            }
        } else {
            privacyListView.adapter = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Copies the field into a local so the null check and cancel use the same reference.
        val job = this.job
        if (job != null) {
            CoroutineScopes.cancel(job)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        AppLog.logSevereTagged(TAG, "onOptionsItemSelected" + item.itemId)
        // Item 10 is the Delete entry added in onCreateOptionsMenu.
        if (item.itemId == 10) {
            //remove this entry from the scan history
            val dummy = Defaults.DEFAULT_COUNT
            val random = ValueHolder.DEFAULT_COUNT
            val id = historyPos
            val historyRepository = app.chatbot.AppUtils.provideScanHistoryRepository()
            // The history deletion for historyPos runs on the IO dispatcher. The screen closes
            // right after launching it, without waiting for it to finish.
            n_2.c().launch(
                Dispatchers.IO,
                block = DeleteScanHistoryByIdJob(historyRepository, id, null) as suspend CoroutineScope.() -> Unit
            )
            AppUtils.closeActivity(this)
            return true
        } else if (item.itemId == 12) {
            AppUtils.closeActivity(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 20 with RESULT_OK is handled. Cancelled or other results are ignored.
        if (requestCode == 20) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned Intent must carry a "uri" string extra; an empty one ends handling
                // with no change.
                val treeUri = data!!.getStringExtra("uri")
                if (TextUtils.isEmpty(treeUri)) {
                    return
                }

                val uri = Uri.parse(treeUri)
                AppLog.logSevereTagged(TAG, "treeUri:" + uri.toString())
                if (AppUtils.isTreeUriValid(this, uri, filePath)) {
                    // Only the read and write grant flags from the returned Intent are kept, and
                    // they are passed to takePersistableUriPermission for this tree.
                    val takeFlags = data.flags and
                            (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    contentResolver.takePersistableUriPermission(uri, takeFlags)
                    //save grant uri
                    AppPrefs.setPermissionGrant(true)
                    AppPrefs.setGrantUri(uri.toString())
                    AppLog.logSevereTagged(
                        TAG, "set permission grant:" + uri.toString()
                    )
                    //return the file path to the caller
                    val result = Intent(this, AdviceUninstallResult::class.java)
                    result.putExtra("KEY_FILE_PATH", filePath)
                    setResult(Activity.RESULT_OK, result)
                    finish()
                } else {
                    //warning
                    val builder = AlertDialogBuilder(this@ScanDetailActivity)
                    builder.setMessage(R.string.sdcard_delete_file_fail)
                    builder.setNegativeButton(R.string.cancel, DialogClickListener(10))
                    builder.setPositiveButton(R.string.start, DialogButtonListener(this@ScanDetailActivity, 6))
                    val dialog = builder.create()
                    dialog.show()
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        var deleteMenu: SubMenu
        // The delete submenu holds Delete (10) and Cancel (12) in group 0, and its own action-bar
        // item always shows the delete icon.
        deleteMenu = menu.addSubMenu(R.string.delete)
        deleteMenu.add(0, 10, 0, R.string.delete)
        deleteMenu.add(0, 12, 0, R.string.cancel)
        val subMenuItem = deleteMenu.item
        subMenuItem.setIcon(R.drawable.btn_action_delete).setShowAsAction(
            MenuItem.SHOW_AS_ACTION_ALWAYS
        )
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // addSubMenu by title uses group 0 as well, so the whole delete menu appears only for
        // entries opened from the history list.
        menu.setGroupVisible(0, fromHistoryList)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        // The permission alert bar is hidden whenever d_2.r() returns true, and this check repeats
        // on every resume.
        if (d_2.r()) {
            permAlertBar!!.visibility = View.GONE
        }
        // Runs after onCreate on each resume, so when newAddLeakLevel reaches minLevel it replaces
        // whatever risk text onCreate set. An extra left at its default of 0 also passes when
        // minLevel is 0 or below.
        if (newAddLeakLevel >= minLevel) {
            highRiskLabel.visibility = View.VISIBLE
            highRiskLabel.text = resources.getString(R.string.app_update_new_risk)
            highRiskLabel.setTextColor(resources.getColor(R.color.greyscale))
        }
    }

    override fun onStart() {
        super.onStart()
    }
}
