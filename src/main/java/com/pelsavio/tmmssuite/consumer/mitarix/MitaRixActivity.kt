/*
 * Shows fix categories in a pager with two tab strips kept in step, plus a second pager, hidden at
 * start, that mirrors the main one page for page. The header layout changes with whether the
 * license has expired. onCreate measures insets, wires the pagers, tabs, listeners and view model
 * observation, and registers a local broadcast receiver; onResume re-lays out the header and
 * starts view model work on every resume; onDestroy cancels the pulse animator and unregisters the
 * receiver. Companion helpers take the activity as a parameter, so listener classes can update tab
 * counts, highlight tabs and swap the top background. insetTop and statusBarHeight are set once in
 * onCreate and reused by every header height and by setTopMargin.
 */
package com.pelsavio.tmmssuite.consumer.mitarix

import android.animation.ValueAnimator
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import broadcast.BroadcastHelper
import app.remoteconfig.FirebaseCallbackListener
import app.ui.click2.DebouncedClickListener

import com.google.android.material.tabs.TabLayout
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.permission.PulseUpdateListener
import com.pelsavio.tmmssuite.service.NetworkJobManager
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager
import com.pelsavio.tmmssuite.tracker.TrackedMenuActivity

import app.AppContextHolder
import databinding.ActivityThingsToFixBinding
import fixes.FeaturePagerAdapter
import app.ignore.IgnoreViewModel
import fixes.PagerSyncListener
import fixes.SecondaryTabSelectListener
import fixes.TabSelectListener
import fixes.TabSyncPageListener
import app.ignore.MitaRixActionRunnable
import app.ignore.MitaRixCallback
import app.ignore.MitaRixOffsetListener
import fixes.ThingsToFixProgressListener
import app.ui.handlers.ClickHandler
import androidx.lifecycle.ViewModelProvider
import app.license.LicenseUtils
import pagers.CardSpacingDecoration
import app.scan2.ScanSettings
import app.scan2.ScanStats
import dialog.config.MitaRixStore
import util.AppUtils
import app.config.AppPermissionUtils
import views.ViewUtils

class MitaRixActivity : TrackedMenuActivity() {
    lateinit var binding: ActivityThingsToFixBinding
    /**
     * Stays at defaultState (0) until the first onResume, which rewrites it on every resume.
     */
    var licenseState: Int = defaultState // 1: valid license, 2: expired license
    var insetTop = 0
    var statusBarHeight = 0
    /**
     * Last height onResume gave the info container: status bar plus action bar plus 60 dp when
     * expired, or plus 94 dp otherwise.
     */
    var headerHeight = 0
    lateinit var viewModel: IgnoreViewModel

    val pagerAdapter = FeaturePagerAdapter(supportFragmentManager)
    /**
     * Set as the adapter of the hidden sign-in pager; both adapters are created at construction
     * with this activity's fragment manager.
     */
    val signInPagerAdapter = CardSpacingDecoration(supportFragmentManager)

    var pulseAnimator: ValueAnimator? = null
    var optionsMenu: Menu? = null

    /**
     * Created in onCreate only if still null; unregistered and cleared in onDestroy.
     */
    var resultReceiver: MitaRixBroadcastReceiver? = null

    /**
     * updateTabCount appends a tab index here when the license is expired and that tab reports
     * zero issues, so repeated calls can add the same index again.
     */
    val completedTabs = ArrayList<Int>(3)

    /**
     * Computed once in onCreate and not refreshed on resume.
     */
    var isEligible = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Picks the status bar color resource by API level before super.onCreate: trans_white from
        // Android M (API 23) up, trans_gray below that.
        setStatusBarResource(
            true,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                R.color.trans_white
            } else {
                R.color.trans_gray
            }
        )
        super.onCreate(savedInstanceState)

        binding = ActivityThingsToFixBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }

        TelemetryCollectionManager.things2fixPageView()

        isEligible = shouldShowSignIn()

        AppUtils.setupActionBar(this)
        supportActionBar?.setDisplayShowTitleEnabled(true)
        supportActionBar?.title = getString(R.string.health_check_activity_device_scanned_title)
        // alphaToColor(0f) gives "#00ffffff", fully transparent white, so the action bar starts
        // see-through over the header background.
        supportActionBar?.setBackgroundDrawable(
            ColorDrawable(
                alphaToColor(0f)
            )
        )

        insetTop = ViewUtils.getActionBarHeight(this)
        statusBarHeight = ViewUtils.getDimensionByName(this.resources, "status_bar_height")

        // Top background starts exactly as tall as the status bar plus the action bar; onResume
        // adds 79 dp to this when the license is expired.
        binding.ttfTopBg.layoutParams = binding.ttfTopBg.layoutParams.apply {
            height = insetTop + statusBarHeight
        }

        binding.mitaRixAppbar.addOnOffsetChangedListener(MitaRixOffsetListener(this))

        // The trial-expiry check here comes from NetworkJobManager, not from the
        // LicenseUtils.isExpired check used elsewhere in this activity.
        val upgradeToUseAllMsg =
            if (NetworkJobManager.getInstance(this).isTrialLicenseExpired) R.string.ttf_upgrade_to_use_all
            else R.string.ttf_upgrade_to_use_all_full_license
        binding.ttfActivityUpgradePremium.setText(getString(upgradeToUseAllMsg))
        binding.ttfActivityUpgradePremium.setOnClickListener(DebouncedClickListener(
            ClickHandler(this, 3)
        ))

        viewModel = ViewModelProvider(this).get(IgnoreViewModel::class.java)

        val viewPager = binding.mitaRixPager
        val signInViewPager = binding.mitaRixSignInPager
        // Observed with this activity as lifecycle owner; MitaRixCallback gets both pagers, so
        // events can act on either one.
        viewModel.liveEvents.observe(this, FirebaseCallbackListener(
            MitaRixCallback(this, viewPager, signInViewPager, 0),
            5
        ))

        binding.mitaRixProcessCircle.progressListener = ThingsToFixProgressListener(this)

        // A limit of 2 keeps two pages on each side alive, so with three category pages none is
        // dropped while another is shown.
        viewPager.setOffscreenPageLimit(2)
        viewPager.setAdapter(pagerAdapter)
        val secondaryTabs = binding.mitaRixTabs2
        val mainTabs = binding.mitaRixTabs

        viewPager.addOnPageChangeListener(TabSyncPageListener(secondaryTabs))
        // setupWithViewPager replaces the tabs with default ones taken from the adapter, so
        // populateTabs must run after it for the custom tab views to stay; autoRefresh false stops
        // adapter changes from repopulating them.
        mainTabs.setupWithViewPager(binding.mitaRixPager, false)

        mainTabs.setTabRippleColor(null)
        secondaryTabs.setTabRippleColor(null)

        mainTabs.addOnTabSelectedListener(TabSelectListener(this, mainTabs))

        secondaryTabs.addOnTabSelectedListener(SecondaryTabSelectListener(this, secondaryTabs))

        // highlightTab looks up views inside each tab's custom view, so it only has an effect
        // after populateTabs has set them.
        populateTabs(mainTabs)
        populateTabs(secondaryTabs)
        highlightTab(mainTabs, 0)
        highlightTab(secondaryTabs, 0)

        signInViewPager.visibility = View.GONE
        signInViewPager.setOffscreenPageLimit(2)
        signInViewPager.setAdapter(signInPagerAdapter)

        // Each pager mirrors the other through its own PagerSyncListener; the last argument (0 or
        // 1) tells the two directions apart.
        viewPager.addOnPageChangeListener(PagerSyncListener(this, signInViewPager, viewPager, 0))
        signInViewPager.addOnPageChangeListener(PagerSyncListener(this, viewPager, signInViewPager, 1))

        // Pushes the scroll content below the status bar and action bar with no extra offset.
        setTopMargin(0)

        // Only for an expired license: the runnable is posted to the main looper and runs 500 ms
        // later.
        if (LicenseUtils.isExpired(this.applicationContext))
            Handler(Looper.getMainLooper())
                .postDelayed(MitaRixActionRunnable(this, 0), 500)

        if (resultReceiver == null) {
            resultReceiver = MitaRixBroadcastReceiver(this)
        }
        // Covers the credential-query success and token-request error results that
        // MitaRixBroadcastReceiver handles.
        val filter = IntentFilter()
        filter.addAction("com.pelsavio.tmmssuite.QueryCredentialFromMitaRixDialog.succ")
        filter.addAction("com.pelsavio.tmmssuite.GenerateAccessTokenRequest.erro")

        BroadcastHelper.registerLocalReceiver(
            this, resultReceiver, filter
        )
    }

    override fun onResume() {
        super.onResume()

        // Expired layout: count hidden, expired container and lottie shown, info container header
        // is 60 dp tall instead of 94 dp. For example, with insetTop 168 px and statusBarHeight 72
        // px, the header is 240 px plus 60 dp converted to pixels.
        if (LicenseUtils.isExpired(AppContextHolder.context)) {
            licenseState = 2
            binding.mitaRixProcessCircle.licenseExpired = true

            binding.mitaRixConcernsCountNum.visibility = View.INVISIBLE
            binding.mitaRixExpiredContainer.visibility = View.VISIBLE
            binding.mitaRixInfoContainer.layoutParams =
                binding.mitaRixInfoContainer.layoutParams.apply {
                    height = (insetTop + statusBarHeight) + AppUtils.dpToPx(
                        this@MitaRixActivity,
                        60.0f
                    )
                    headerHeight = height
                }
            binding.mitaRixConcernsFixedLottie.visibility = View.VISIBLE
            binding.mitaRixInfoValidTitle.visibility = View.GONE

            binding.ttfTopBg.layoutParams = binding.ttfTopBg.layoutParams.apply {
                height = (statusBarHeight + insetTop) + AppUtils.dpToPx(
                    this@MitaRixActivity,
                    79.0f
                )
            }

            // When the user is on a trial, the purchase title replaces the expired-premium text.
            binding.ttfPremiumExpiredText.text =
                getString(if (NetworkJobManager.getInstance(AppContextHolder.context).isTrial) R.string.activity_premium_purchase_title
                else R.string.ttf_premium_expired)

        } else {
            licenseState = 1
            binding.mitaRixProcessCircle.licenseExpired = false

            // A count whose text is "0" stays hidden even with a valid license.
            binding.mitaRixConcernsCountNum.visibility =
                if (binding.mitaRixConcernsCountNum.text.toString() == "0") View.INVISIBLE
                else View.VISIBLE
            binding.mitaRixExpiredContainer.visibility = View.GONE
            binding.mitaRixInfoContainer.layoutParams =
                binding.mitaRixInfoContainer.layoutParams.apply {
                    height = (insetTop + statusBarHeight) + AppUtils.dpToPx(
                        this@MitaRixActivity,
                        94.0f
                    )
                    headerHeight = height
                }
            binding.mitaRixConcernsFixedLottie.visibility = View.GONE
            binding.mitaRixInfoValidTitle.visibility = View.VISIBLE

            binding.ttfTopBg.layoutParams = binding.ttfTopBg.layoutParams.apply {
                height = statusBarHeight + insetTop
            }
        }

        // Background work is restarted on every resume; hasEvriVoFlag stays true from here until
        // onStop clears it.
        viewModel.runInBackground()
        MitaRixStore.hasEvriVoFlag = true
    }

    override fun onStop() {
        super.onStop()
        MitaRixStore.hasEvriVoFlag = false
    }

    /**
     * Clears the strip, then adds one tab with a custom view per adapter page, with none when the
     * pager has no adapter. Pages 0 to 2 get the three category titles and any later page an empty
     * title; page 0 and page 1 get their own images, and every page from 2 on shares the third.
     */
    fun populateTabs(tabs: TabLayout) {
        tabs.removeAllTabs()

        val numPages = binding.mitaRixPager.adapter?.count ?: 0
        for (i in 0..<numPages) {
            tabs.addTab(tabs.newTab())
            tabs.getTabAt(i)?.let { tab ->
                val tabV = LayoutInflater.from(this).inflate(R.layout.tab_things_to_fix, null)
                // The !! throws if tab_things_to_fix lacks this view.
                val tabTitle = tabV.findViewById<TextView>(R.id.things_to_fix_tab_title)!!
                val tabTitleName = when(i) {
                    0 -> getString(R.string.category_security)
                    1 -> getString(R.string.category_privacy)
                    2 -> getString(R.string.category_insight)
                    else -> ""
                }

                tabTitle.setText(tabTitleName)
                val tabImg = tabV.findViewById<ImageView>(R.id.things_to_fix_tab_img)!!
                val imgRes = when(i) {
                    0 -> 2131231529
                    1 -> 2131231528
                    else -> 2131231527
                }

                tabImg.setImageResource(imgRes)
                tab.setCustomView(tabV)
            }
        }
    }

    /**
     * Where the battery exemption cannot be requested, only the notification listener matters;
     * otherwise both battery-optimization ignoring and the notification listener are required.
     */
    fun shouldShowSignIn() : Boolean {
        return if (!AppPermissionUtils.canRequestBatteryExemption(this)) {
            AppPermissionUtils.isNotificationListenerEnabled(AppContextHolder.context)
        } else {
            AppPermissionUtils.isIgnoringBatteryOptimizations(this)
                    &&
            AppPermissionUtils.isNotificationListenerEnabled(AppContextHolder.context)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Icon-only item with an empty title; id 101 is what onOptionsItemSelected matches to open
        // MitaRixIntroActivity.
        menu.add(0, 101, 0, "").setIcon(2131231398)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        optionsMenu = menu
        return super.onCreateOptionsMenu(menu)
    }
    override fun onDestroy() {
        super.onDestroy()

        // Cancels any running pulse so its update listener, which holds this activity, stops
        // firing after destroy.
        if (pulseAnimator != null) {
            pulseAnimator!!.cancel()
        }
        pulseAnimator = null

        if (resultReceiver != null) {
            try {
                // A failing unregister is only printed; the field is cleared either way.
                AppUtils.unregisterLocalReceiver(this, resultReceiver)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            resultReceiver = null
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == 101) {
            startActivity(Intent(this, MitaRixIntroActivity::class.java))
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val defaultState = 0

        /**
         * tabNum is one-based: 1 to 3 address main tabs 0 to 2, and 4 yields no tab, so nothing
         * changes. A tabNum of 0 throws NullPointerException and any other value throws
         * NoWhenBranchMatchedException. Tab 1 with a valid license and a nonzero scan total shows
         * that total plus numIssues minus 1. For example, 2 viruses, privacy scan on with 3 risks,
         * PUA cleaner off with 1 PUA gives 2+3-1=4, so numIssues 5 shows 8. In every other case
         * the label shows numIssues.
         */
        fun updateTabCount(activity: MitaRixActivity, tabNum: Int, numIssues: Int) {
            if (tabNum != 0) {
                val tab = when (tabNum - 1) {
                    0 -> activity.binding.mitaRixTabs.getTabAt(0)
                    1 -> activity.binding.mitaRixTabs.getTabAt(1)
                    2 -> activity.binding.mitaRixTabs.getTabAt(2)
                    3 -> null
                    else -> throw NoWhenBranchMatchedException()
                }

                val tabCountView = tab?.customView?.findViewById<TextView>(R.id.things_to_fix_tab_count)
                if (numIssues == 0) {
                    tabCountView?.visibility = View.GONE
                } else {
                    tabCountView?.visibility = View.VISIBLE
                    if (tabNum == 1 &&
                        ScanStats.getVirusCount() +
                        (if (ScanSettings.isAppPrivacyScan()) ScanStats.getTotalRiskCount() else 0) -
                        (if (ScanSettings.isPuaCleanerScan()) 0
                        else ScanStats.getCleanerPuaCount()) != 0) {
                        if (!LicenseUtils.isExpired(activity)) {
                            tabCountView?.setText((ScanStats.getVirusCount() +
                                    (if (ScanSettings.isAppPrivacyScan()) ScanStats.getTotalRiskCount() else 0) -
                                    (if (ScanSettings.isPuaCleanerScan()) 0
                                    else ScanStats.getCleanerPuaCount()) + (numIssues - 1)).toString())
                        } else tabCountView?.let { it.setText(numIssues.toString()) }
                    } else tabCountView?.let { it.setText(numIssues.toString()) }
                }

                // Completion is only recorded while the license is expired.
                if (LicenseUtils.isExpired(activity.applicationContext)) {
                    when (tabNum - 1) {
                        0 -> { if (numIssues == 0) activity.completedTabs.add(0) }
                        1 -> { if (numIssues == 0) activity.completedTabs.add(1) }
                        2 -> { if (numIssues == 0) activity.completedTabs.add(2) }
                    }
                }
            }
            else {
                throw NullPointerException()
            }
        }

        /**
         * An expired license always gets the same image whatever the offset. Otherwise an offset
         * of at least 1.0 picks a second image and paints the view's background -1 (opaque white
         * as a color int); lower offsets pick a third image.
         */
        fun updateTopBackground(activity: MitaRixActivity, positionOffset: Float) {
            val bgImage = activity.binding.ttfTopBgImg

            val res = when {
                LicenseUtils.isExpired(activity) -> 2131230928
                positionOffset >= 1.0f     -> {
                    bgImage.setBackgroundColor(-1)
                    2131230927
                }
                else                    -> 2131230929
            }
            bgImage.setImageResource(res)
        }

        /**
         * The selected tab gets the "#222222" title color and a fully opaque image; every other
         * tab gets "#cccccc" and 0.18 alpha. A tabPos outside the range dims every tab, and tabs
         * without a custom view are skipped.
         */
        fun highlightTab(tabLayout: TabLayout, tabPos: Int) {
            val count = tabLayout.tabCount
            for (i in 0..<count) {
                tabLayout.getTabAt(i)?.customView?.findViewById<TextView>(R.id.things_to_fix_tab_title)?.let { tv ->
                    tv.setTextColor(Color.parseColor(
                        if (tabPos == i) "#222222" else "#cccccc"
                    ))
                }
                tabLayout.getTabAt(i)?.customView?.findViewById<ImageView>(R.id.things_to_fix_tab_img)?.let { img ->
                    img.alpha = if (tabPos == i) 1f else 0.18f
                }
            }
        }

        /**
         * Builds an ARGB hex of white with alpha a*255 truncated. For example, 0.5 gives 127 and
         * "#7fffffff", and 1 gives "#ffffffff". a must lie within 0..1, since a larger value
         * yields more than two hex digits, which parseColor does not accept.
         */
        fun alphaToColor(a: Float): Int {
            val hexString = "#%02x%02x%02x%02x".format(
                (a * 255).toInt(),
                255,
                255,
                255)
            return Color.parseColor(hexString)
        }
    }

    /**
     * Cancels any earlier pulse, then animates 1→0→0→1 over 900 ms with repeatCount 1, so it plays
     * twice for about 1800 ms. PulseUpdateListener applies each value, and the animator is kept
     * for onDestroy to cancel.
     */
    fun startPulseAnimation() {
        pulseAnimator?.cancel()

        val alphaAnimator = ValueAnimator.ofFloat(
            1f,
            0f,
            0f,
            1f
        ).apply {
            duration = 900
            interpolator = DecelerateInterpolator()
            addUpdateListener(PulseUpdateListener(this@MitaRixActivity, 1))
        }
        alphaAnimator.repeatCount = 1
        alphaAnimator.start()

        pulseAnimator = alphaAnimator
    }

    /**
     * The top margin equals status bar plus action bar plus set; for example, onCreate passes 0.
     * The cast throws if the scroll view's parent does not give it MarginLayoutParams.
     */
    fun setTopMargin(set: Int) {
        binding.ttfScrollable.layoutParams =
            (binding.ttfScrollable.layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = statusBarHeight + insetTop + set
            }
    }
}
