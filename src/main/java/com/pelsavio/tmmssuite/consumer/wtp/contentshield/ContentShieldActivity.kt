/*
 * Sets up a two-page ViewPager whose pages and tab titles come from MultiPagerAdapter, plus a
 * PageChangeListener that is handed this activity. fragmentCache starts empty. shieldFragment is
 * built once with the activity, so every read gives the same WebGuardFragment instance.
 * setViewVisible toggles a view found by id.
 */
package com.pelsavio.tmmssuite.consumer.wtp.contentshield

import android.os.Bundle
import android.util.SparseArray
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.listener.MultiPagerAdapter
import app.listener.PageChangeListener
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.TrackedActivity
import contentshield.ContentShieldFragment

/**
 * The web guard screen (tmms://safesurfing, Trigger 22/24/41): two tabs, web guard in the
 * browsers (page 0, [shieldFragment]) and the VPN that carries it to the other apps (page 1,
 * ContentShieldFragment), in a MultiPagerAdapter of type 2.
 */
class ContentShieldActivity : TrackedActivity() {
    @JvmField
    val fragmentCache = SparseArray<Fragment>()

    @JvmField
    val shieldFragment: Fragment = WebGuardFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_shield)
        supportActionBar?.setTitle(R.string.web_guard_title)
        // The layout must contain this pager, or the !! throws when the screen starts.
        val pager = findViewById<ViewPager>(R.id.content_shield_pager)!!
        pager.adapter = MultiPagerAdapter(this, supportFragmentManager, getString(R.string.web_guard_tab_browser),
            getString(R.string.web_guard_tab_apps), 2)
        pager.addOnPageChangeListener(PageChangeListener(this, 6))
    }

    /** Shows or hides one of the tab dividers (ly_tab_divider, ly_tab_divider_hs). */
    fun setViewVisible(id: Int, visible: Boolean) {
        // INVISIBLE rather than GONE keeps the view's space, so the neighbouring tabs do not
        // shift. An id that is not in the layout is ignored.
        findViewById<View>(id)?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    companion object {
        @JvmField
        val logTag = "ContentShieldActivity"
    }
}
