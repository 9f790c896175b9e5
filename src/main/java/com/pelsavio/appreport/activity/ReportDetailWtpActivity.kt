/*
 * Shows one category's detail report, drawing on counts from PurchaseNotifier.INSTANCE: a bar
 * chart of daily counts, a header with the total, and a sorted list of apps. The page type and
 * time frame come from the launching intent in onCreate, and every later step in onCreate reads
 * them through viewModel. The lists and counts go into viewModel, and from there into the chart
 * data and the ContentShieldPage adapter, which HistoryAdapter wraps under a header view. onResume
 * re-sorts the adapter when it is flagged for reload, then calls updateAlertBar. updateAlertBar
 * either prompts setup of missing apps or shows a license or permission hint.
 */
package com.pelsavio.appreport.activity

import app.config.AppUtils
import app.DeviceUtils
import app.database.DataHolder
import app.model.AppDetail
import app.model.ViewItem
import app.misc2.NotificationHelper
import app.license.LicenseUtils
import app.reportpopup.ConfirmDialog
import app.report.listener.ReportDetailWtpActionListener
import app.report.listener.ReportDetailWtpResultCallback
import app.report.listener.ReportDetailWtpScanListener
import app.recycle.CollectionRecycler
import app.ui.click2.DebouncedClickListener
import app.ui.guide.ContentShieldPage
import app.ui.guide.HistoryAdapter
import app.reportpopup.ReportBottomPopup
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.MainThreadHandler
import androidx.appcompat.app.AppBroadcastReceivers
import androidx.core.app.l0_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chartdata.ReportBarDataSet
import highlight.BarHighlight
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.data.BarEntry
import com.google.gson.internal.n_2
import com.pelsavio.appreport.custom.mpandroidchart.CustomBarChart
import com.pelsavio.mpa.MpaUtils
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.pelsavio.tmmssuite.tracker.TrackedMenuActivity
import render.SipperBreakdown
import lorrador.ReportUtils
import scancache.PurchaseNotifier
import settings.AppSettings
import app.config.AppPermissionUtils
import broadcast.BroadcastHelper
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

class ReportDetailWtpActivity : TrackedMenuActivity() {
    /**
     * Holds every list and count that onCreate loads, and the adapter, onResume and updateAlertBar
     * read them back from here.
     */
    lateinit var viewModel: CollectionRecycler
    var bottomPopup: ReportBottomPopup? = null
    /**
     * Set in onCreate from the page type, as is bottomTag; bottomTag is passed to
     * ReportBottomPopup.
     */
    @JvmField var alertTag: String? = null
    var bottomTag: String? = null
    /**
     * When true, the next updateAlertBar call that finds the service ready clears it and runs the
     * setup check exactly once.
     */
    @JvmField var needsRefresh = false
    /**
     * Recomputed on every updateAlertBar call. Together with featureEnabled, it decides whether
     * the alert bar is hidden.
     */
    @JvmField var serviceReady = false
    lateinit var permAlertBar: RelativeLayout
    lateinit var alertMsgView: TextView
    lateinit var titleView: TextView
    lateinit var barChart: CustomBarChart
    lateinit var recyclerView: RecyclerView
    lateinit var headerView: View
    var compatHelper: MainThreadHandler? = null
    @JvmField var featureEnabled = false
    @JvmField var licenseChecked = false
    @JvmField var alertDialog: ConfirmDialog? = null
    var reportDialog: ConfirmDialog? = null
    var appListDialog: ConfirmDialog? = null

    lateinit var detailAdapter: ContentShieldPage
    lateinit var layoutManager: LinearLayoutManager
    lateinit var recyclerAdapter: HistoryAdapter
    lateinit var barDataSet: ReportBarDataSet

    /**
     * Registered in onCreate for the state-change action and unregistered in onDestroy, so the two
     * calls must stay paired.
     */
    val stateReceiver = AppBroadcastReceivers(this, 5)

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Must run first, because every later step reads or writes viewModel.
        viewModel = run {
            DataHolder(this)
        }.get(CollectionRecycler::class.java) as CollectionRecycler
        this.setContentView(R.layout.activity_report_app_detail)
        this.recyclerView = findViewById(R.id.recycler_scan)!!
        // Inflated without a parent. It reaches the screen only when onCreate adds it as the list
        // header.
        this.headerView = LayoutInflater.from(this).inflate(R.layout.view_report_detail_app_activity_head, null)
        this.permAlertBar = headerView.findViewById(R.id.perm_alert_bar)!!
        this.alertMsgView = headerView.findViewById(R.id.alert_msg)!!
        this.titleView = headerView.findViewById(R.id.tv_title)!!
        this.barChart = headerView.findViewById(R.id.bar_chart)!!
        this.compatHelper = MainThreadHandler(this)
        val intent: Intent? = intent
        // Chart style value passed to SipperBreakdown. The page-type switch below overrides it for
        // some types.
        var track_type = 4
        if (intent != null) {
            // Defaults to 4, the browser category, when the extra is missing. A value outside 4,
            // 5, 6 and 9 leaves the lists below unloaded.
            this.viewModel.pageType = intent.getIntExtra("report_wtp_page_type", 4)
        }
        val filter: IntentFilter = IntentFilter()
        filter.addAction("ACTION_TMVPN_STATE_CHANGE")
        BroadcastHelper.registerReceiver(this, this.stateReceiver, filter)
        val intent2: Intent? = this.intent
        // Defaults to 3, which every when below treats as the 7-day frame.
        this.viewModel.timeFrameType = 3
        if (intent2 != null) {
            this.viewModel.timeFrameType = intent2.getIntExtra("time_frame_type", 3)
        }
        val a = PurchaseNotifier.INSTANCE
        this.viewModel.packageList = a.getPackageList()
        this.viewModel.additionalPackages = a.getAdditionalPackages()
        this.viewModel.browserPackages = a.getBrowserPackages()
        this.viewModel.emailPackages = a.getEmailPackages()
        this.viewModel.socialPackages = a.getSocialPackages()
        this.viewModel.otherPackages = a.getOtherPackages()
        // Merge both count sources for the selected time frame
        this.viewModel.blockCounts = synchronized(a) {
            val d4 = PurchaseNotifier.primaryStats
            // A timeFrameType of 1 selects monthCounts, 2 selects twoWeekCounts, and any other
            // value selects weekCounts. The secondary stats below are chosen the same way.
            val hashMap: HashMap<String, Int> =
                if (this.viewModel.timeFrameType != 1) (if (this.viewModel.timeFrameType != 2) d4.weekCounts else d4.twoWeekCounts) else d4.monthCounts
            // Copying means the sums below go into a new map, and primaryStats' own map is left
            // unchanged.
            val hashMap2 = HashMap<String, Int>(hashMap)
            val e2 = PurchaseNotifier.secondaryStats
            val map: Map<String, Int> =
                if (this.viewModel.timeFrameType != 1) (if (this.viewModel.timeFrameType != 2) e2.weekCounts else e2.twoWeekCounts) else e2.monthCounts
            // Adds each secondary count onto the primary one. For example, primary {a=2} and
            // secondary {a=3, b=1} give {a=5, b=1}.
            for ((key, value) in map) {
                var integer: Int = value
                if (hashMap2.containsKey(key)) {
                    integer += hashMap2[key]!!
                }
                hashMap2[key] = integer
            }
            hashMap2
        }
        this.viewModel.appEntries = a.getAppEntries(this.viewModel.timeFrameType)
        when (this.viewModel.pageType) {
            4 -> {
                this.viewModel.dailyCounts = a.getBrowserDailyCounts(this.viewModel.timeFrameType)
                this.viewModel.highlightCounts = a.getBrowserHighlightCounts(this.viewModel.timeFrameType)
                this.viewModel.appItems = a.getBrowserApps(this.viewModel.timeFrameType)
                // Adds a zero-history row for each browser package that has no entry for this
                // frame, using its merged block count or 0. For example, a package with
                // blockCounts 4 and no appEntries entry becomes an AppDetail with 4.
                for (str in this.viewModel.browserPackages) {
                    if (!this.viewModel.appEntries.containsKey(str)) {
                        val j: Int = if (!viewModel.blockCounts.containsKey(str)) 0 else viewModel.blockCounts[str] ?: 0
                        val h10: AppDetail = AppDetail(
                            app.config.AppUtils.getAppIcon(str),
                            app.config.AppUtils.getAppName(str),
                            str,
                            j,
                            ArrayList<Any>(),
                            this.viewModel.packageList
                        )
                        this.viewModel.appItems.add(h10)
                    }
                }
            }
            5 -> {
                // Same padding as the browser case, using the email lists.
                this.viewModel.dailyCounts = a.getEmailDailyCounts(this.viewModel.timeFrameType)
                this.viewModel.highlightCounts = a.getEmailHighlightCounts(this.viewModel.timeFrameType)
                this.viewModel.appItems = a.getEmailApps(this.viewModel.timeFrameType)
                for (next in this.viewModel.emailPackages) {
                    if (!this.viewModel.appEntries.containsKey(next)) {
                        val intValue: Int = if (!this.viewModel.blockCounts.containsKey(next)) 0
                        else this.viewModel.blockCounts[next] ?: 0
                        val h11: AppDetail = AppDetail(
                            app.config.AppUtils.getAppIcon(next),
                            app.config.AppUtils.getAppName(next),
                            next,
                            intValue,
                            ArrayList<Any>(),
                            this.viewModel.packageList
                        )
                        this.viewModel.appItems.add(h11)
                    }
                }
            }
            6 -> {
                // Same padding again, using the social lists.
                this.viewModel.dailyCounts = a.getSocialDailyCounts(this.viewModel.timeFrameType)
                this.viewModel.highlightCounts = a.getSocialHighlightCounts(this.viewModel.timeFrameType)
                this.viewModel.appItems = a.getSocialApps(this.viewModel.timeFrameType)
                for (next2 in this.viewModel.socialPackages) {
                    if (!this.viewModel.appEntries.containsKey(next2)) {
                        val intValue2: Int = if (!this.viewModel.blockCounts.containsKey(next2)) 0
                        else this.viewModel.blockCounts[next2] ?: 0
                        val h12: AppDetail = AppDetail(
                            app.config.AppUtils.getAppIcon(next2),
                            app.config.AppUtils.getAppName(next2),
                            next2,
                            intValue2,
                            ArrayList<Any>(),
                            this.viewModel.packageList
                        )
                        this.viewModel.appItems.add(h12)
                    }
                }
            }
            9 -> {
                // Same padding again, using the "other" lists.
                this.viewModel.dailyCounts = a.getOtherDailyCounts(this.viewModel.timeFrameType)
                this.viewModel.highlightCounts = a.getOtherHighlightCounts(this.viewModel.timeFrameType)
                this.viewModel.appItems = a.getOtherApps(this.viewModel.timeFrameType)
                for (next3 in this.viewModel.otherPackages) {
                    if (!this.viewModel.appEntries.containsKey(next3)) {
                        val intValue3: Int = if (!this.viewModel.blockCounts.containsKey(next3)) 0
                        else this.viewModel.blockCounts[next3] ?: 0
                        val h13: AppDetail = AppDetail(
                            app.config.AppUtils.getAppIcon(next3),
                            app.config.AppUtils.getAppName(next3),
                            next3,
                            intValue3,
                            ArrayList<Any>(),
                            this.viewModel.packageList
                        )
                        this.viewModel.appItems.add(h13)
                    }
                }
            }
        }
        // The header total is the sum of dailyCounts. It also decides the singular wording and
        // whether highlights are drawn.
        this@ReportDetailWtpActivity.viewModel.totalCount = 0
        for (num in viewModel.dailyCounts) {
            viewModel.totalCount += num
        }
        // Bar count per frame: 30 for frame 1, 14 for frame 2, otherwise 7.
        val i: Int = when (this@ReportDetailWtpActivity.viewModel.timeFrameType) {
            1 -> 30
            2 -> 14
            else -> 7
        }
        val arrayList = ArrayList<BarEntry>()
        var i2: Int
        // Assumes dailyCounts has at least i entries. Bar x positions run from 0 to i-1.
        for (i2 in 0 until i) {
            arrayList.add(
                BarEntry(
                    floatArrayOf(this.viewModel.dailyCounts[i2].toFloat()),
                    i2
                )
            )
        }
        if (this.viewModel.highlights == null) {
            this.viewModel.highlights = ArrayList()
        }
        // Cleared before refilling, so a reused list does not keep highlights from an earlier
        // load.
        this.viewModel.highlights.clear()
        i2 = 0
        while (i2 < viewModel.highlightCounts.size) {
            // Only days with a positive count are highlighted. For example, highlightCounts
            // [0,3,0] yields a single BarHighlight(1, 3).
            if (viewModel.highlightCounts[i2] > 0) {
                this.viewModel.highlights.add(BarHighlight(i2, viewModel.highlightCounts[i2]))
            }
            i2++
        }
        this.barDataSet = ReportBarDataSet(arrayList, "Report")
        // Picks the popup and alert tags, the title, and the chart style per page type. Style
        // values: 4→6, 5→5, 9→1, other types→6.
        when (this.viewModel.pageType) {
            4 -> {
                this.bottomTag = "report_bottom_browser"
                this.alertTag = "report_alert_browser"
                setTitle(R.string.report_browsing_detail_page_title)
                track_type = 6
            }

            5 -> {
                this.bottomTag = "report_bottom_email"
                this.alertTag = "report_alert_email"
                setTitle(R.string.report_email_detail_page_title)
                track_type = 5
            }

            // No style is assigned here, so page type 6 keeps the initial value 4.
            6 -> {
                this.bottomTag = "report_bottom_social"
                this.alertTag = "report_alert_social"
                setTitle(R.string.report_social_detail_page_title)
            }

            9 -> {
                this.bottomTag = "report_bottom_other"
                this.alertTag = "report_alert_other"
                setTitle(R.string.report_wtp_other_detail_page_title)
                track_type = 1
            }
            else -> {
                track_type = 6
            }
        }
        // Created after the switch so that it receives the page's bottomTag. An unknown page type
        // passes null.
        this.bottomPopup = ReportBottomPopup(this, this.recyclerView, this.bottomTag)
        val textView: TextView = this.titleView
        val i3 = this.viewModel.totalCount
        val resources = this.resources
        // Uses the singular string only when the total is exactly 1. Zero and larger totals use
        // the plural string.
        textView.setText(
            Html.fromHtml(
                if (i3 == 1) String.format(
                    resources.getString(R.string.report_browsing_detail_page_desc_singular),
                    l0_2.h(i3, "")
                ) else String.format(
                    resources.getString(R.string.report_browsing_detail_page_desc_non_singular),
                    l0_2.h(i3, "")
                )
            )
        )
        val i4: Int = when (this@ReportDetailWtpActivity.viewModel.timeFrameType) {
            1 -> 30
            2 -> 14
            else -> 7
        }
        // dayCount repeats the bar-count rule above, so the chart width matches the number of
        // entries built.
        val bVar = SipperBreakdown(arrayOf(this.barDataSet))
        bVar.dayCount = i4
        bVar.styleType = track_type
        this.barChart.setData(bVar)
        // Highlights are applied only when there is some activity and at least one highlighted
        // day.
        if (this.viewModel.totalCount != 0 && this.viewModel.highlights != null && !this.viewModel.highlights.isEmpty()) {
            val dVarArr = arrayOfNulls<BarHighlight>(this.viewModel.highlights.size)
            for (i5 in dVarArr.indices) {
                dVarArr[i5] = this.viewModel.highlights[i5] as BarHighlight
            }
            this.barChart.highlightBars(dVarArr)
        }
        this.barChart.animateBars(Easing.EaseOutQuad)
        this@ReportDetailWtpActivity.detailAdapter = ContentShieldPage(
            this,
            this.viewModel.pageType,
            this.compatHelper!!,
            this.viewModel
        )
        val eb = this@ReportDetailWtpActivity.detailAdapter
        val arrayList2 = viewModel.appItems
        // The adapter gets a copy, so sorting and later changes do not reorder viewModel.appItems.
        val sortedItems = ArrayList(arrayList2)
        eb.items = sortedItems
        eb.countMap = viewModel.blockCounts
        // Sorts after the assignment. Because eb.items refers to the same list object, the adapter
        // sees the sorted order. The sort relies on the items' natural ordering.
        Collections.sort(sortedItems)
        this.detailAdapter.updateItems()
        // Wraps the detail adapter so the header view shows as the first row.
        this.recyclerAdapter = HistoryAdapter(this.detailAdapter)
        this.recyclerAdapter.addHeaderView(this.headerView)
        this.layoutManager = LinearLayoutManager(this)
        // 1 is LinearLayoutManager.VERTICAL.
        this.layoutManager.setOrientation(1)
        this.recyclerView.setLayoutManager(this.layoutManager)
        this.recyclerView.setAdapter(this.recyclerAdapter)
        this.recyclerAdapter.notifyDataSetChanged()
        return
    }

    override fun onDestroy() {
        super.onDestroy()
        BroadcastHelper.unregisterReceiver(this, this.stateReceiver)
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before the work below, so one reload request is handled only once.
        if (this.detailAdapter.needsReload) {
            val contentShieldPage = this.detailAdapter
            contentShieldPage.needsReload = false
            MpaUtils.enableProtectionFor(contentShieldPage.selectedPackage, contentShieldPage.packageNames)
            // Runs only when the selected package is not in installedPackages. The adapter's
            // checked packages are then refreshed.
            if (!contentShieldPage.installedPackages.contains(contentShieldPage.selectedPackage)) {
                MpaUtils.refreshPackages(contentShieldPage.checkedPackages)
            }
            // Re-sorts the adapter's items so that any changed entries take their place in the
            // order.
            Collections.sort(contentShieldPage.items)
            contentShieldPage.notifyDataSetChanged()
        }
        val cVar = this.viewModel
        if (cVar != null) {
            // Screen name sent to the tracker. Page types other than 4, 5, 6 and 9 send an empty
            // name.
            val z: String = when (cVar.pageType) {
                4 -> "ReportWtpBrowserActivity"
                5 -> "ReportWtpEmailActivity"
                6 -> "ReportWtpSocialActivity"
                9 -> "ReportWtpOtherActivity"
                else -> ""
            }
            FireBaseTracker.getInstance(this).trackActivityStart(this, z)
        }
        // Runs on every resume, so the alert bar shows the current license and permission state
        // after the user returns from settings.
        this.updateAlertBar()
    }

    /**
     * Keeps only the packages that MpaUtils.containsPackage does not find in
     * viewModel.packageList. Each one becomes a ViewItem with id -1, a name and an icon. An empty
     * input gives an empty result.
     */
    fun buildAppItems(list: ArrayList<String>): ArrayList<ViewItem> {
        val arrayList = ArrayList<ViewItem>()
        for (str in list) {
            if (!MpaUtils.containsPackage(str, viewModel.packageList)) {
                arrayList.add(ViewItem(-1, app.config.AppUtils.getAppName(str), str, app.config.AppUtils.getAppIcon(str)))
            }
        }
        return arrayList
    }

    fun showAppListDialog(list: ArrayList<ViewItem>) {
        // Does nothing while the dialog is showing, so repeated calls do not stack dialogs.
        if (this.appListDialog != null && this.appListDialog!!.isShowing) {
            return
        }
        // An empty list shows no dialog at all.
        if (!list.isEmpty()) {
            if (this.appListDialog == null) {
                // Created once with type 9 and result callback mode 2. Later calls reuse it and
                // only reset the type and items.
                this.appListDialog = ConfirmDialog(9, this, list)
                this.appListDialog!!.callback = ReportDetailWtpResultCallback(this, 2)
            } else {
                this.appListDialog!!.setType(9)
                this.appListDialog!!.setItems(list)
            }
            this.appListDialog!!.showDialog()
        }
    }

    fun updateAlertBar() {
        // An expired license takes precedence. It shows its own hint and returns before the setup
        // and permission checks.
        if (LicenseUtils.isExpired(this)) {
            this.permAlertBar.visibility = View.VISIBLE
            this.alertMsgView.setText(R.string.report_license_expired_hint)
            this.permAlertBar.setOnClickListener(DebouncedClickListener(ReportDetailWtpScanListener(this)))
            return
        }
        // The setup check runs only with needsRefresh set and the accessibility service on. When
        // DeviceUtils.checkRequired() is true, n_2.k(this) must also be true.
        if (this.needsRefresh && AppPermissionUtils.isAccessibilityServiceOn() && (!DeviceUtils.checkRequired() || n_2.k(this))) {
            this.needsRefresh = false
            val cVar = this.viewModel
            val stringArrayList: ArrayList<String>
            // If none of the category's packages are missing, setup starts for the page type.
            // Otherwise the user is shown the missing apps to pick from.
            when (cVar.pageType) {
                4 -> if (!NotificationHelper.hasMissingItems(cVar.packageList, cVar.browserPackages)) {
                    ReportUtils.startSetup(4, this)
                } else {
                    stringArrayList = this.viewModel.browserPackages
                    showAppListDialog(buildAppItems(stringArrayList))
                }
                5 -> if (!NotificationHelper.hasMissingItems(cVar.packageList, cVar.emailPackages)) {
                    ReportUtils.startSetup(5, this)
                } else {
                    stringArrayList = this.viewModel.emailPackages
                    showAppListDialog(buildAppItems(stringArrayList))
                }
                6 -> if (!NotificationHelper.hasMissingItems(cVar.packageList, cVar.socialPackages)) {
                    ReportUtils.startSetup(6, this)
                } else {
                    stringArrayList = this.viewModel.socialPackages
                    showAppListDialog(buildAppItems(stringArrayList))
                }
                9 -> if (!NotificationHelper.hasMissingItems(cVar.packageList, cVar.otherPackages)) {
                    ReportUtils.startSetup(9, this)
                } else {
                    stringArrayList = this.viewModel.otherPackages
                    showAppListDialog(buildAppItems(stringArrayList))
                }
                else -> 0
            }
        }
        // Uses the same readiness test as the setup check above.
        this.serviceReady = AppPermissionUtils.isAccessibilityServiceOn() && (!DeviceUtils.checkRequired() || n_2.k(this))
        this.featureEnabled = AppSettings.isFeatureEnabled()
        // The bar is hidden only when the service is ready and the feature is enabled. If either
        // is off, the disabled hint shows.
        if (this.serviceReady && this.featureEnabled) {
            this.permAlertBar.visibility = View.GONE
            return
        }
        this.permAlertBar.visibility = View.VISIBLE
        this.alertMsgView.setText(R.string.report_safe_surfing_disabled_hint)
        // The click listener is replaced on each call, so the bar's action matches the hint shown
        // most recently.
        this.permAlertBar.setOnClickListener(DebouncedClickListener(ReportDetailWtpActionListener(this)))
    }

    override fun onWindowFocusChanged(z: Boolean) {
        super.onWindowFocusChanged(z)
        val reportBottomPopup = this.bottomPopup
        if (reportBottomPopup != null) {
            // The bottom popup is shown only while the window has focus and hidden when focus is
            // lost.
            reportBottomPopup.setVisible(z)
        }
    }

    companion object {

        const val DEFAULT_VALUE = 0

        // Shows the report dialog for the given type unless it is already visible
        @JvmStatic
        fun showReportDialog(activity: ReportDetailWtpActivity, type: Int) {
            val dialog = activity.reportDialog
            // Skips the call while the dialog is showing. Otherwise the dialog is created once
            // with result callback mode 1, or an existing one gets the new type before being
            // shown.
            if (dialog == null || !dialog.isShowing) {
                val current = activity.reportDialog
                if (current == null) {
                    activity.reportDialog = ConfirmDialog(type, activity, null)
                    activity.reportDialog!!.callback = ReportDetailWtpResultCallback(activity, 1)
                } else {
                    current.setType(type)
                }
                activity.reportDialog!!.showDialog()
            }
        }
    }
}
