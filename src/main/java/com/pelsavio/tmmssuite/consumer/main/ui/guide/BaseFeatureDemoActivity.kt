/*
 * Gives every feature demo the same screen: onCreate inflates one layout and fills the action bar
 * title, the heading and the description from the two resource ids a subclass supplies, so a
 * subclass only overrides those two properties. The action bar's Up button and the OK button both
 * just finish the screen. showPage shows an extra page label and needs the layout that onCreate
 * sets. Launcher builds the explicit intent for one concrete subclass.
 */
package com.pelsavio.tmmssuite.consumer.main.ui.guide

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.TrackedActivity

/**
 * A feature demo screen (shown from the feature guide and the dashboard's demo cards): what the
 * feature does, and a button that closes it. Subclasses give the texts.
 */
abstract class BaseFeatureDemoActivity : TrackedActivity() {
    /**
     * Read during the base onCreate, so each must already return a valid string resource id by
     * then; the subclasses return them from getters.
     */
    abstract val titleRes: Int
    abstract val descriptionRes: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feature_demo)
        supportActionBar?.setTitle(titleRes)
        findViewById<TextView>(R.id.feature_demo_title)!!.setText(titleRes)
        findViewById<TextView>(R.id.feature_demo_desc)!!.setText(descriptionRes)
        findViewById<Button>(R.id.feature_demo_ok)!!.setOnClickListener { finish() }
    }

    /** Shows which page of a multi-page demo was asked for. */
    protected fun showPage(page: Int) {
        val pageView = findViewById<TextView>(R.id.feature_demo_page)!!
        // The label is one-based: page 0 shows as 1 and page 2 shows as 3. The !! above throws if
        // the layout has no such view.
        pageView.text = getString(R.string.feature_demo_page, page + 1)
        pageView.visibility = View.VISIBLE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** Opens one demo screen; [start] from any context, [launch] the same. */
    class Launcher(private val screen: Class<out BaseFeatureDemoActivity>) {
        fun start(context: Context) {
            val intent = Intent(context, screen)
            // An activity started from a context that is not an Activity (for example the
            // application context) needs FLAG_ACTIVITY_NEW_TASK. Started from an Activity, the
            // demo joins the caller's task.
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        fun launch(context: Context) = start(context)
    }
}
