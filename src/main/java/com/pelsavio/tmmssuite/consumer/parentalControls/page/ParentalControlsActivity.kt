package com.pelsavio.tmmssuite.consumer.parentalControls.page

import android.os.Bundle
import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.listener.MultiPagerAdapter
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.TrackedActivity
import navigation.ActivityNavigator

/**
 * Parental controls: two tabs, the app lock (AppLockFragment) and the website filter
 * (ControlFragmentB), in a MultiPagerAdapter of type 1.
 */
class ParentalControlsActivity : TrackedActivity() {
    @JvmField
    val fragmentCache = SparseArray<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parental_controls)
        supportActionBar?.setTitle(R.string.parental_controls)
        val pager = findViewById<ViewPager>(R.id.parental_controls_pager)
        pager.adapter = MultiPagerAdapter(this, supportFragmentManager, getString(R.string.app_lock_switch_title),
            getString(R.string.website_filter_title), 1)
    }

    /** Sign-in first; the sign-in screen comes back here (from_page 101). */
    fun showLogin() {
        ActivityNavigator.startLogin(101, this)
    }
}
