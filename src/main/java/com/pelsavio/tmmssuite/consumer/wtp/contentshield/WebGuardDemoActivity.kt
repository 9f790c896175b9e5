/*
 * Supplies only the title and description strings to BaseFeatureDemoActivity, which builds the
 * screen. start and launch are static wrappers over one shared Launcher, so Java callers can use
 * WebGuardDemoActivity.start(context).
 */
package com.pelsavio.tmmssuite.consumer.wtp.contentshield

import android.content.Context
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.guide.BaseFeatureDemoActivity

/** Demo screen of web guard. */
class WebGuardDemoActivity : BaseFeatureDemoActivity() {
    override val titleRes: Int get() = R.string.web_guard_title
    override val descriptionRes: Int get() = R.string.web_guard_how_desc

    companion object {
        @JvmField
        val launcher = Launcher(WebGuardDemoActivity::class.java)

        @JvmStatic
        fun start(context: Context) = launcher.start(context)

        @JvmStatic
        fun launch(context: Context) = launcher.launch(context)
    }
}
