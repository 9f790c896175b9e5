/*
 * Shows an intro screen whose only active control is the skip button. onCreate builds the view
 * binding by hand, throws with the missing view's name if any lookup fails, and hides the
 * learn-more and take buttons. Both onClick on btn_skip and onDestroy store false for
 * should_show_fraud_buster_intro, so leaving the screen by any route marks the intro as seen.
 */
package com.pelsavio.tmmssuite.consumer.wtp.symenix.ui

import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.Utils
import app.config.AppUtils

import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.BaseActivity

import app.callblock.CallBlockStore

import introbinding.FraudBusterIntroBinding

class SymeNixIntroActivity : BaseActivity() {
    private lateinit var binding: FraudBusterIntroBinding

    /**
     * This acts only on a view whose ID is btn_skip and ignores any other view; being public and
     * taking a View, it can be used as a click handler from outside this class.
     */
    fun onClick(v: View) {
        if(v.id == R.id.btn_skip) {
            CallBlockStore.store.putBoolean("should_show_fraud_buster_intro", false)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        layoutInflater.inflate(R.layout.activity_fraud_buster_intro, null, false).apply {
            // id follows each lookup so the exception at the end names whichever view was missing;
            // btnSkip is checked here but not passed into the binding.
            var id = R.id.btn_skip
            val btnSkip = findViewById<TextView?>(id)
            if (btnSkip != null) {
                id = R.id.btn_take
                val btnTake: TextView? = findViewById<TextView?>(id)
                if (btnTake != null) {
                    id = R.id.img_fraud_buster_intro
                    val imgIntro = findViewById<ImageView?>(id)
                    if (imgIntro != null) {
                        id = R.id.ly_body
                        val lyBody = findViewById<LinearLayout?>(id)
                        if (lyBody != null) {
                            id = R.id.tv_desc
                            val tvDesc = findViewById<TextView?>(id)
                            if (tvDesc != null) {
                                id = R.id.tv_learn_more
                                val learnMore = findViewById<TextView?>(id)
                                if (learnMore != null) {
                                    id = R.id.tv_title
                                    val tvTitle = findViewById<TextView?>(id)
                                    if (tvTitle != null) {

                                        binding = FraudBusterIntroBinding(this as FrameLayout, btnTake, imgIntro, tvDesc, learnMore, tvTitle)
                                        setContentView(binding.root)

                                        AppUtils.adjustWindow(this@SymeNixIntroActivity)

                                        // Hiding these two leaves skip as the only visible action.
                                        binding.tvLearnMore.visibility = View.GONE
                                        binding.btnTake.visibility = View.GONE
                                        return
                                    }
                                }
                            }
                        }
                    }
                }
            }
            val resourceName = resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }

    /**
     * Storing false here too covers the back button and any other exit that bypasses onClick.
     */
    override fun onDestroy() {
        super.onDestroy()
        CallBlockStore.store.putBoolean("should_show_fraud_buster_intro", false)
        Utils.logSevereTagged("SymeNixIntroActivity", "onDestroy")
    }
}
