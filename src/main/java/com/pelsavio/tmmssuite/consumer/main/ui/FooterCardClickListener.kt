/*
 * Click handler for main-screen footer cards, working in one of two modes fixed by the constructor
 * that built it. The Context form opens a demo screen chosen by demoType and records the click.
 * The Map form reads a package name from the card data and starts an app-lock update job on the
 * main thread.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import android.content.Context
import android.content.Intent
import android.view.View
import com.pelsavio.tmmssuite.consumer.main.ui.guide.EvriVoDemoActivity
import com.pelsavio.tmmssuite.consumer.main.ui.guide.PreInstallDemoActivity
import com.pelsavio.tmmssuite.consumer.main.ui.guide.WifiCheckerDemoActivity
import com.pelsavio.tmmssuite.consumer.wtp.contentshield.WebGuardDemoActivity
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.google.gson.internal.n_2
import com.pelsavio.tmmssuite.consumer.main.ui.guide.SymeNixDemoActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FooterCardClickListener : View.OnClickListener {

    /**
     * 0 means payload is a Context and 1 means it is the card's data map; onClick casts payload
     * according to this value.
     */
    val kind: Int
    val payload: Any
    val demoType: Int

    constructor(demoType: Int, data: Map<String, Any>) {
        this.kind = 1
        this.payload = data
        this.demoType = demoType
    }

    constructor(context: Context, demoType: Int) {
        this.kind = 0
        this.payload = context
        this.demoType = demoType
    }

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val context = payload as Context
                when (demoType) {
                    5 -> {
                        EvriVoDemoActivity.start(context)
                    }
                    2 -> {
                        WebGuardDemoActivity.start(context)
                    }
                    4 -> {
                        WifiCheckerDemoActivity.start(context)
                    }
                    3 -> {
                        SymeNixDemoActivity.start(context)
                    }
                    1 -> {
                        context.startActivity(Intent(context, PreInstallDemoActivity::class.java))
                    }
                    else -> {}
                }
                // This runs after the when, so the click is tracked even for a demoType that has
                // no matching screen.
                FireBaseTracker.getInstance(context).trackMainFooterDemoClick(demoType)
            }

            1 -> {
                // demoType 1 becomes 2 and every other value becomes 1; for example, demoType 3
                // passes 1.
                val kind =
                    if (demoType == 1) 2 else 1
                val map = payload as Map<String, Any>
                val packageName = map["package_name"] as String
                // Main.immediate runs the block at once when already on the main thread, rather
                // than posting it.
                n_2.c().launch(Dispatchers.Main.immediate) {
                    app.lock4.runAppLockUpdateJob(packageName, kind, map)
                }
            }
        }
    }
}
