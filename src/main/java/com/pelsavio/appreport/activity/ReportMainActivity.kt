/*
 * Builds the protection report screen: a period label that opens a time-frame menu, a summary line
 * and a column of feature cards. refreshSummary fills the shared counters (scanCount, threatCount,
 * blockedCounts) for the chosen number of days, and refreshDetails then turns them into cards. It
 * must run after refreshSummary, or the cards show stale counts. Tapping a card opens a detail
 * activity and passes the matching time frame type in the intent. isReportReady turns true only
 * after both refreshes in onCreate have finished.
 */
package com.pelsavio.appreport.activity

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import app.ui.click2.DebouncedClickListener
import approvedlist.StateHolder
import com.pelsavio.mpa.MpaUtils
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.TrackedMenuActivity
import evrivo.GsonBodyConverter
import lorrador.ReportUtils
import scancache.PurchaseNotifier

/**
 * The protection report: for the chosen time frame (last 7, 14 or 30 days) it shows what the
 * security scan scanned and what web guard blocked in browsers, email, social and other apps, and
 * opens each feature's detail page.
 */
class ReportMainActivity : TrackedMenuActivity() {

    /** The report's time frame in days. */
    class Period {
        /**
         * Starts at 7, which matches the one-week label set in onCreate.
         */
        @JvmField
        var days = 7
    }

    @JvmField
    val period = Period()

    @JvmField
    var isReportReady = false

    @JvmField
    var periodText: TextView? = null

    private lateinit var summaryText: TextView
    private lateinit var cardContainer: LinearLayout
    private var scanCount = 0
    private var threatCount = 0
    /**
     * Indexed 0 browser, 1 email, 2 social, 3 other. refreshDetails relies on this order to pair
     * each count with its card title and page type.
     */
    private val blockedCounts = IntArray(4)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_main)
        setTitle(R.string.report_main_title)
        periodText = findViewById(R.id.report_period_text)
        summaryText = findViewById<TextView>(R.id.report_summary_text)!!
        cardContainer = findViewById<LinearLayout>(R.id.report_card_container)!!
        periodText!!.text = Html.fromHtml(resources.getString(R.string.report_frame_one_week_bold))
        periodText!!.setOnClickListener(DebouncedClickListener { showPeriodMenu(it) })
        // The summary has to be computed first, because refreshDetails reads the counters that it
        // fills.
        refreshSummary(false)
        refreshDetails(false)
        isReportReady = true
    }

    /** Time frame type of the detail pages: 1 is 30 days, 2 is 14 days, 3 is 7 days. */
    private fun timeFrameType(): Int = when (period.days) {
        30 -> 1
        14 -> 2
        else -> 3
    }

    private fun showPeriodMenu(anchor: View) {
        // The holder supplies both the menu that gets filled here and the popup helper that shows
        // it at the anchor view.
        val holder = StateHolder(this, anchor)
        val menu = holder.clientId as MenuBuilder
        menuInflater.inflate(R.menu.menu_report_time_frame, menu)
        val listener = GsonBodyConverter(3, holder, this)
        // Selected items are passed to the listener built from the same holder. Its boolean result
        // tells the menu whether the click was handled.
        menu.setCallback(object : MenuBuilder.Callback {
            override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean =
                listener.onMenuItemClick(item)

            override fun onMenuModeChange(menu: MenuBuilder) {}
        })
        (holder.menu as MenuPopupHelper).show()
    }

    /** Counts the scans and the blocked threats of the time frame. */
    fun refreshSummary(animate: Boolean) {
        val end = System.currentTimeMillis()
        // The Long literal keeps the product from overflowing. For 30 days it is 2,592,000,000 ms,
        // which is above Int's maximum of 2,147,483,647. For 7 days the window is 604,800,000 ms
        // back from now.
        val start = end - period.days * 86_400_000L
        scanCount = 0
        threatCount = 0
        // If the repository is null, both counts stay 0. If a query throws, the exception is only
        // printed, and whatever was added before it is kept.
        try {
            val repository = MpaUtils.getUsageRepository(this)
            repository?.getScanCountByTime(start, end)?.values?.forEach { scanCount += (it as Number).toInt() }
            repository?.getConcernsByTime(start, end)?.values?.forEach { threatCount += (it as Number).toInt() }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val frame = timeFrameType()
        val notifier = PurchaseNotifier.INSTANCE
        // Each feature reports one count per day of the frame, and the card shows their sum.
        blockedCounts[0] = notifier.getBrowserDailyCounts(frame).sum()
        blockedCounts[1] = notifier.getEmailDailyCounts(frame).sum()
        blockedCounts[2] = notifier.getSocialDailyCounts(frame).sum()
        blockedCounts[3] = notifier.getOtherDailyCounts(frame).sum()
        summaryText.text = getString(
            R.string.report_summary, ReportUtils.formatCount(blockedCounts.sum()), ReportUtils.formatCount(scanCount)
        )
    }

    /** Rebuilds the feature cards of the report. */
    fun refreshDetails(animate: Boolean) {
        // The container is cleared first, so calling this again rebuilds the cards instead of
        // appending duplicates.
        cardContainer.removeAllViews()
        addCard(R.string.report_scan_card_title, getString(R.string.report_scan_card_count, scanCount, threatCount)) {
            startDetail(ReportDetailAppActivity::class.java)
        }
        val wtpTitles = intArrayOf(
            R.string.report_browsing_card_title, R.string.report_email_card_title,
            R.string.report_social_card_title, R.string.report_wtp_other_card_title
        )
        // These page types line up with wtpTitles and blockedCounts by index.
        val wtpPageTypes = intArrayOf(4, 5, 6, 9)
        for (i in wtpTitles.indices) {
            // Copying the type into a local value gives each card's click lambda its own value
            // from this iteration.
            val pageType = wtpPageTypes[i]
            addCard(wtpTitles[i], getString(R.string.report_blocked_count, ReportUtils.formatCount(blockedCounts[i]))) {
                val intent = Intent(this, ReportDetailWtpActivity::class.java)
                intent.putExtra("report_wtp_page_type", pageType)
                // timeFrameType() is read when the card is tapped, so cards built earlier still
                // follow a later period change.
                intent.putExtra("time_frame_type", timeFrameType())
                startActivity(intent)
            }
        }
        // These cards pass a null count, so their count line is hidden and only the title shows.
        addCard(R.string.report_sms_detail_page_title, null) { startDetail(ReportDetailSymeNixActivity::class.java) }
        addCard(R.string.report_call_card_title, null) { startDetail(ReportDetailCallActivity::class.java) }
        addCard(R.string.notification_scan_title, null) { startDetail(ReportDetailNotificationActivity::class.java) }
        addCard(R.string.report_banking_card_title, null) { startDetail(ReportDetailPGMActivity::class.java) }
        addCard(R.string.report_wifi_card_title, null) { startDetail(ReportDetailWifiActivity::class.java) }
    }

    private fun startDetail(activity: Class<*>) {
        val intent = Intent(this, activity)
        intent.putExtra("time_frame_type", timeFrameType())
        startActivity(intent)
    }

    private fun addCard(title: Int, count: String?, onClick: () -> Unit) {
        // The card is inflated against the container to get matching layout params but is not
        // attached yet. It is added explicitly below with full width and wrapped height.
        val card = layoutInflater.inflate(R.layout.item_report_card, cardContainer, false)
        card.findViewById<TextView>(R.id.report_card_title)!!.setText(title)
        val countView = card.findViewById<TextView>(R.id.report_card_count)!!
        if (count == null) {
            countView.visibility = View.GONE
        } else {
            countView.text = count
        }
        card.setOnClickListener(DebouncedClickListener { onClick() })
        cardContainer.addView(card, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
