/*
 * Shows a three-page ViewPager with a tab indicator, builds the view binding by hand, and places a
 * custom app bar and an intro menu item around it. onCreate reads the tab_index extra once to
 * choose the starting page, record a one-time tab-start event and clear a badge.
 * handleReminderIntent reads the same extra in onCreate and again in onNewIntent to log
 * reminder-notification clicks. The three boolean flags stop trackTabStart from firing twice for
 * one tab, and the menu handler reads the pager's current page to pick which intro screen to open.
 */
package com.pelsavio.tmmssuite.consumer.wtp.symenix.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.appcompat.app.ActionBar
import androidx.viewpager.widget.ViewPager

import app.callblock.ui.CallBlockFragment
import app.callblock.CallBlockStore
import app.AppContextHolder

import com.pelsavio.callblock.ui.CallblockIntroActivity
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.pagerindicator.TabPageIndicator
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.pelsavio.tmmssuite.tracker.TrackedMenuActivity

import symenix.SymeNixLauncher
import symenix.PermissionFragment

import app.ui.handlers.ClickHandler

import app.hub.flags.HubPrefs

import app.listener.PageChangeListener

import mainbinding.FraudBusterMainBinding

import pager.NotificationPagerAdapter


class SymeNixActivity : TrackedMenuActivity() {

    private lateinit var binding: FraudBusterMainBinding
    lateinit var mIndicator: TabPageIndicator
    private lateinit var mPager: ViewPager

    val contentHolder: CallBlockFragment =
        CallBlockFragment()
    val stateHolder: PermissionFragment =
        PermissionFragment()
    private val fragmentCache: SparseArray<Any?> =
        SparseArray()
    /**
     * These flags turn true the first time their tab is tracked, after which the when block in
     * onCreate skips trackTabStart for that tab; they are public, so other code holding the
     * activity can read or reset them.
     */
    var isNotificationTabStarted = false

    var isFraudTabStarted = false

    var isCallblockTabStarted = false

    private lateinit var titleBar: View
    private lateinit var imgBack: ImageButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The page view is logged before any view is built, so it is sent even when a lookup fails
        // and onCreate throws below.
        TelemetryCollectionManager.symeNixPageView()

        layoutInflater.inflate(R.layout.fraud_buster_main, null, false).apply {
            // id always holds the ID of the lookup just made, so a null result falls through to
            // the throw below and the message names that exact view.
            var id = R.id.fraud_buster_indicator
            val symeNixIndicator = findViewById<TabPageIndicator?>(id)
            if (symeNixIndicator != null) {
                id = R.id.fraud_buster_pager
                val symeNixPager = findViewById<ViewPager?>(id)
                if (symeNixPager != null) {
                    binding = FraudBusterMainBinding(
                        this as LinearLayout,
                        symeNixIndicator,
                        symeNixPager
                    )
                    setContentView(binding.root)
                    // This logs reminder clicks for a fresh launch; onNewIntent covers a launch
                    // into an existing instance.
                    handleReminderIntent(intent)
                    supportActionBar!!.setTitle(R.string.fraud_buster_title_new)

                    // The app bar is inflated without a parent and only gets its layout params
                    // when it is set as the custom view further down.
                    layoutInflater.inflate(R.layout.custom_app_bar, null, false).also {
                        titleBar = it
                    }
                    imgBack = titleBar.findViewById(R.id.img_back)

                    mPager = binding.symeNixPager
                    val notificationPagerAdapter = NotificationPagerAdapter(
                        this@SymeNixActivity,
                        supportFragmentManager,
                        getString(R.string.callblock_detail_page_sub_title),
                        getString(R.string.report_sms_detail_page_sub_title),
                        getString(R.string.notification_scan_title)
                    )
                    mPager.adapter = notificationPagerAdapter
                    mIndicator = binding.symeNixIndicator
                    mIndicator.setViewPager(mPager)
                    mIndicator.setOnPageChangeListener(
                        PageChangeListener(
                            this@SymeNixActivity, 7
                        )
                    )

                    // A null intent or missing extras bundle gives 0, while a bundle without
                    // tab_index gives 1; for example, extras holding tab_index=2 give 2, and an
                    // intent with no extras gives 0.
                    val selectedPosition = intent?.let {
                        it.extras?.getInt("tab_index", 1)
                    } ?: 0

                    // Only index 2 moves the pager here, so for 0 and 1 the pager stays on its
                    // starting page.
                    if (selectedPosition == 2) {
                        mPager.currentItem = 2;
                    }
                    // Values outside 0 to 2 match no branch, so they track nothing and clear no
                    // badge.
                    when (selectedPosition) {

                        0 -> {
                            if (!isCallblockTabStarted) {
                                isCallblockTabStarted = true
                                trackTabStart(0)
                            }
                        }
                        1 -> {
                            if (!isFraudTabStarted) {
                                isFraudTabStarted = true

                                trackTabStart(1)
                            }

                            // Clears the badge on the tab view at index 2 (none: nothing happens).
                            mIndicator.setBadge(2, false)
                        }
                        2 -> {
                            if (!isNotificationTabStarted) {
                                isNotificationTabStarted = true
                                trackTabStart(2)
                            }

                            mIndicator.setBadge(2, false)
                        }
                    }

                    // The default up arrow is replaced by titleBar, which is stretched to fill the
                    // action bar.
                    supportActionBar?.setDisplayHomeAsUpEnabled(false)
                    supportActionBar?.setDisplayShowCustomEnabled(true)
                    supportActionBar?.setCustomView(
                        titleBar,
                        ActionBar.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    )
                    imgBack.setOnClickListener(
                        ClickHandler(this@SymeNixActivity, 12)
                    )

                    // A missing key counts as true, so the call-block intro opens on top of this
                    // screen on every launch until something stores false; this activity never
                    // writes that key.
                    val showIntro = CallBlockStore.store.getBoolean("should_show_callblock_intro", true)
                    if (showIntro) {
                        val intent = Intent(this@SymeNixActivity, CallblockIntroActivity::class.java)
                        startActivity(intent)
                    }

                    // This return is what skips the throw below, which is only reached when one of
                    // the two lookups returned null.
                    return
                }
            }
            val resourceName = resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }

    /**
     * The intro item opens the call-block intro only when HubPrefs.isIncludingCallblock is true
     * and the pager is on page 0; in every other case it opens SymeNixIntroActivity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            introMenuItemId -> {
                if (HubPrefs.isIncludingCallblock && mPager.currentItem == 0) {
                    val intent = Intent(this, CallblockIntroActivity::class.java)
                    startActivity(intent)
                } else {
                    val intent = Intent(this, SymeNixIntroActivity::class.java)
                    startActivity(intent)
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only intents with k_from_reminder set are logged, and tab_index uses the same defaults as in
     * onCreate: 0 maps to call, 2 to app_notification, and 1, a missing key or any other value to
     * fraud.
     */
    private fun handleReminderIntent(intent: Intent?) {
        intent?.let {
            if (!it.getBooleanExtra("k_from_reminder", false)) {
                return
            }
            when (it.extras?.getInt("tab_index", 1) ?: 0) {
                0 -> {
                    FireBaseTracker.getInstance(AppContextHolder.appContext).trackReminderNotiClick("call")
                }
                2 -> {
                    FireBaseTracker.getInstance(AppContextHolder.appContext).trackReminderNotiClick("app_notification")
                }
                else -> {
                    FireBaseTracker.getInstance(AppContextHolder.appContext).trackReminderNotiClick("fraud")
                }
            }
        }
    }

    private val introMenuItemId = Menu.FIRST;

    /**
     * The icon and SHOW_AS_ACTION_ALWAYS are set on the untitled submenu's own item, so that item
     * is what appears in the bar.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.addSubMenu("").apply {
            add(Menu.NONE, introMenuItemId, Menu.NONE, R.string.safe_surfing_menu_intro)
            item.setIcon(2131231397).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Only the reminder click is logged for a reused instance; the page choice and tab tracking
     * from onCreate are not redone.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleReminderIntent(intent)
    }

    /**
     * Unknown indexes are reported as SymeNixFragment, and any tracker exception is printed and
     * swallowed so tab handling goes on.
     */
    fun trackTabStart(index: Int) {
        val name = when(index) {
            0 -> {
                "CallblockFragment"
            }
            1 -> {
                "SymeNixFragment"
            }
            2 -> {
                "NotificationFragment"
            }
            else -> {
                "SymeNixFragment"
            }
        }
        try {
            FireBaseTracker.getInstance(this).trackActivityStart(this, name)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        const val DEFAULT_ZERO = 0

        @JvmStatic
        fun show(context: Context, tabIndex: Int) {
            SymeNixLauncher.show(context, tabIndex)
        }
    }
}
