/*
 * Supplies the fraud buster demo's texts to the shared demo screen. After the base class has set
 * the layout, it reads the requested page from the intent and shows the page label only for pages
 * after the first.
 */
package com.pelsavio.tmmssuite.consumer.main.ui.guide

import android.content.Context
import android.os.Bundle
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

/**
 * Demo screen of the fraud buster (SymeNix). Extra "page_index": the page asked for (call
 * blocking adds a page in front when it is part of the plan).
 */
class SymeNixDemoActivity : BaseFeatureDemoActivity() {
    override val titleRes: Int get() = R.string.feature_demo_fraud_title
    override val descriptionRes: Int get() = R.string.feature_demo_fraud_desc

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val page = intent.getIntExtra("page_index", 0)
        // Page 0, which is also the default when the extra is missing, shows no label. Page 1
        // shows the label "2", because showPage adds one.
        if (page > 0) {
            showPage(page)
        }
    }

    companion object {
        @JvmField
        val launcher = Launcher(SymeNixDemoActivity::class.java)

        @JvmStatic
        fun start(context: Context) = launcher.start(context)
    }
}
