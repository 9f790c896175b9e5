package com.pelsavio.socialprivacyscanner.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import com.pelsavio.socialprivacyscanner.manager.FragmentCacheHelper
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.TrackedActivity

/**
 * The social privacy scanner: a Facebook tab and a Twitter tab, each starting on its sign-in page.
 * Without a network it hands over to NoNetworkActivity.
 */
class PrivacyScannerMainEntry : TrackedActivity() {

    companion object {
        const val EXTRA_PAGE_TYPE = "page_type"

        /** True until the first Facebook scan of this process; the first entry then scans again. */
        @JvmField
        var firstEntryAfterStart = true

        /** Opens the scanner on the Facebook (0) or Twitter (1) tab. */
        @JvmStatic
        fun show(context: Context, pageType: Int) {
            val intent = Intent(context, PrivacyScannerMainEntry::class.java)
            intent.putExtra(EXTRA_PAGE_TYPE, pageType)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private val versionControlHandler = Handler(Looper.getMainLooper())
    private var pageType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!isNetworkConnected()) {
            startActivity(Intent(this, NoNetworkActivity::class.java))
            finish()
            return
        }
        setContentView(R.layout.activity_privacy_scanner_main)
        pageType = intent.getIntExtra(EXTRA_PAGE_TYPE, 0)

        val facebookLogin: FacebookLoginFragment
        val twitterLogin: TwitterLoginFragment
        val fm = supportFragmentManager
        val facebookTag = FragmentCacheHelper.tagOfPage(0)
        val twitterTag = FragmentCacheHelper.tagOfPage(4)
        if (savedInstanceState == null) {
            facebookLogin = FacebookLoginFragment.newInstance()
            twitterLogin = TwitterLoginFragment.newInstance()
            fm.beginTransaction()
                .add(R.id.snp_facebook_container, facebookLogin, facebookTag)
                .add(R.id.snp_twitter_container, twitterLogin, twitterTag)
                .commitNow()
        } else {
            facebookLogin = fm.findFragmentByTag(facebookTag) as FacebookLoginFragment
            twitterLogin = fm.findFragmentByTag(twitterTag) as TwitterLoginFragment
        }
        // The sign-in pages' views exist once the activity has started.
        versionControlHandler.post {
            facebookLogin.requestVersionControl(versionControlHandler)
            twitterLogin.requestVersionControl(versionControlHandler)
        }

        findViewById<View>(R.id.snp_tab_facebook)!!.setOnClickListener { selectTab(0) }
        findViewById<View>(R.id.snp_tab_twitter)!!.setOnClickListener { selectTab(1) }
        selectTab(pageType)
    }

    private fun isNetworkConnected(): Boolean {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        return info != null && info.isConnected
    }

    /** Shows the Facebook (0) or Twitter (1) tab. */
    fun selectTab(type: Int) {
        pageType = type
        findViewById<View>(R.id.snp_facebook_container)!!.visibility = if (type == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.snp_twitter_container)!!.visibility = if (type == 0) View.GONE else View.VISIBLE
        findViewById<View>(R.id.snp_tab_facebook)!!.isSelected = type == 0
        findViewById<View>(R.id.snp_tab_twitter)!!.isSelected = type != 0
    }

    /** The dot on a tab marks privacy concerns found there. */
    fun showTabDot(pageType: Int, show: Boolean) {
        val dot = if (pageType == 0) R.id.snp_tab_facebook_dot else R.id.snp_tab_twitter_dot
        findViewById<View>(dot)?.visibility = if (show) View.VISIBLE else View.GONE
    }
}
