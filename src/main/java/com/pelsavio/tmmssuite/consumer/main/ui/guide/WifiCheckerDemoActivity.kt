/*
 * Supplies the Wi-Fi checker demo's title and description to the shared demo screen and exposes
 * its launcher, with a static start for Java callers that only forwards to the launcher.
 */
package com.pelsavio.tmmssuite.consumer.main.ui.guide

import android.content.Context
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

/** Demo screen of the Wi-Fi checker. */
class WifiCheckerDemoActivity : BaseFeatureDemoActivity() {
    override val titleRes: Int get() = R.string.feature_demo_wifi_title
    override val descriptionRes: Int get() = R.string.feature_demo_wifi_desc

    companion object {
        @JvmField
        val launcher = Launcher(WifiCheckerDemoActivity::class.java)

        @JvmStatic
        fun start(context: Context) = launcher.start(context)
    }
}
