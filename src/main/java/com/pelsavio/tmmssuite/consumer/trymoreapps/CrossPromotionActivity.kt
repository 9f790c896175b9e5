/*
 * Shows a single cross-promotion web page inside the shared web view screen. onCreate takes the
 * page address from one of two c_2.C lookups, chosen by n_2.H() and n_2.G(), or else keeps the
 * inherited promoUrl. It tags that address with the launch source, hands it to mMenuComOperation
 * and loads it, or loads a blank page when d_2.r() is false. The options menu then has its main
 * group hidden.
 */
package com.pelsavio.tmmssuite.consumer.trymoreapps

import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.Toast
import com.bumptech.glide.c_2
import com.bumptech.glide.d_2
import com.google.gson.internal.n_2
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.CommonWebView

class CrossPromotionActivity : CommonWebView() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isPromoPage = true
        supportActionBar?.setTitle(R.string.single_promotion_page_title)
        webToken = createToken(this)
        // Callers that pass no "cross_promotion_source" extra are reported as "TMMS_main".
        val source = intent.getStringExtra("cross_promotion_source") ?: "TMMS_main"
        promoUrl = if (n_2.H()) {
            val baseUrl =
                c_2.C(
                    this@CrossPromotionActivity,
                    "Full",
                    "CROSSPROMOGLOBAL"
                )
            baseUrl
        } else if (n_2.G()) {
            val url =
                c_2.C(
                    this@CrossPromotionActivity,
                    "Full",
                    "CROSSPROMOJP"
                )
            url
        } else {
            promoUrl
        }
        // The source is appended with "&", so the base address must already carry a query string;
        // e.g. source "TMMS_popup" adds "&aaid=TMMS_popup".
        promoUrl += "&aaid=$source"
        mMenuComOperation.browserUrl = promoUrl
        mMenuComOperation.finishAfterOpen = true
        findViewById<View>(R.id.top_divider)?.visibility = View.VISIBLE
        // The toast and blank page replace only the page load; promoUrl stays set on
        // mMenuComOperation for its browser action.
        val url = if (!d_2.r()) {
            Toast.makeText(this, R.string.notification_update_no_network, Toast.LENGTH_SHORT).show()
            "about:blank"
        } else {
            promoUrl
        }
        loadPage(url, webToken)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val ret = super.onPrepareOptionsMenu(menu)

        try {
            // A failure here is only logged, so the menu still appears and the superclass result
            // is returned unchanged.
            menu.setGroupVisible(R.id.group_main_menu, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ret
    }

    companion object {
        private const val DEFAULT_VALUE = 0
    }
}
