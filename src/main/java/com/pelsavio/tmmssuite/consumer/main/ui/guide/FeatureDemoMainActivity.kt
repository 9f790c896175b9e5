/*
 * Lists the feature tutorials. On create it inflates the layout, logs a tutorial page view, hides
 * the web guard row when Chrome is absent and reorders the five rows by the A/B test order. Each
 * row tap opens that feature's demo screen, then reports a per-row number to the tracker.
 */
package com.pelsavio.tmmssuite.consumer.main.ui.guide

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.wtp.contentshield.WebGuardDemoActivity
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager
import com.pelsavio.tmmssuite.tracker.ABTest
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.pelsavio.tmmssuite.tracker.TrackedActivity

import app.config.AppUtils
import app.hub.flags.HubPrefs

import xb.FeatureDemoMainBinding

class FeatureDemoMainActivity : TrackedActivity() {
    private lateinit var binding: FeatureDemoMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FeatureDemoMainBinding.inflate(layoutInflater)

        TelemetryCollectionManager.tutorialPageView()
        setContentView(binding.root)
        supportActionBar?.title = getString(R.string.feature_tutorials_title)

        // The hidden row is still sorted and re-added below, and GONE keeps it out of the layout.
        if (!AppUtils.isPackageInstalled(this@FeatureDemoMainActivity, "com.android.chrome")) {
            binding.webGuard.visibility = View.GONE
        }

        // sort by abtest guide page order
        val order = ABTest.getFeatureItemOrder()
        // Each row is paired with the key it is looked up by in the A/B test order map.
        val views = arrayOf<Pair<LinearLayout, Int>>(
            (binding.preinstallScan to 1),
            (binding.webGuard to 2),
            (binding.symeNix to 3),
            (binding.wifiChecker to 4),
            (binding.evriVo to 5))
        // Sorts rows by the position the A/B test gives each item key, 1 to 5. A missing key sorts
        // its row last.
        views.sortBy { order[it.second] ?: Int.MAX_VALUE }
        // Rows must be detached first, because addView throws on a view that already has a parent.
        // sortBy is stable, so with order {3→1, 1→2} the list becomes symeNix, then
        // preinstallScan, then the rest in their listed order.
        binding.featureList.removeAllViews()
        views.forEach {
            binding.featureList.addView(it.first)
        }
    }

    fun click(view: View?) {
        // An id that matches no branch, or a null view, starts nothing and still reports 1.
        var order = 1
        when (view?.id) {
            R.id.ll_feature_scan -> {
                startActivity(Intent(this, PreInstallDemoActivity::class.java))
                order = 1
            }
            R.id.ll_feature_webguard -> {
                WebGuardDemoActivity.launch(this)
                order = 2
            }
            R.id.ll_feature_fraud_buster -> {
                // The demo opens on page 1 when call blocking is included and on page 0 otherwise.
                val index = if (HubPrefs.isIncludingCallblock) 1 else 0
                startActivity(Intent(this, SymeNixDemoActivity::class.java).apply {
                    putExtra("page_index", index)
                })
                order = 4
            }
            R.id.ll_feature_wificheker -> {
                WifiCheckerDemoActivity.launcher.launch(this)
                order = 3
            }
            R.id.ll_feature_ll_evrivo -> {
                EvriVoDemoActivity.launcher.launch(this)
                order = 5
            }
        }
        FireBaseTracker.getInstance(this@FeatureDemoMainActivity)
            .trackFeatureDemoMainClick(order)
    }
}
