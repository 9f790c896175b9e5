/*
 * Shows a titleless screen that reports the result of an update, driven by the integer extra
 * update_result_code. onCreate inflates and binds the layout, then uses the code and the current
 * network state to decide whether to hide the support link and, if it is shown, which help section
 * it opens. The result text comes from getUpdateMessage for the same code, and the cancel button
 * gets a debounced click handler.
 */
package com.pelsavio.tmmssuite.consumer.scanner.update

import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.config.AppUtils as ConfigAppUtils
import app.feature.DataCollectWrapper
import app.ui.click2.DebouncedClickListener
import app.ui.handlers.ClickHandler
import app.url2.UrlBuilder
import app.util.getUpdateMessage
import com.bumptech.glide.e_2
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.ikb.SupportDetailLink
import com.pelsavio.tmmssuite.tracker.BaseActivity
import sellerel.EvriVoConcernCount

class UpdateResultPopActivity : BaseActivity() {
    private lateinit var binding: Views
    private val evriVoConcernCount = EvriVoConcernCount(10)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(R.layout.update_result_dialog, null, false)
        // Every child view is required; a missing one fails with its resource name
        val cancelButton = e_2.c(R.id.btn_update_result_cancel, view) as Button?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.btn_update_result_cancel))
        val supportLink = e_2.c(R.id.ikb_support_link, view) as SupportDetailLink?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.ikb_support_link))
        val resultText = e_2.c(R.id.tv_update_result, view) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_update_result))
        val root = view as LinearLayout
        binding = Views(root, cancelButton, supportLink, resultText)

        setContentView(root)

        ConfigAppUtils.applyWindowStyle(this)

        val options = intent

        // A missing extra reads as 0, which leaves the link shown and selects the default section
        // PaU3.
        val errorCode = options.getIntExtra("update_result_code", 0)

        val isNetworkConnected = DataCollectWrapper(applicationContext, 2).isNetworkConnected()
        // Codes 10, 20 and 21 always hide the link, and 30 hides it only while offline. For
        // example, code 30 with a connection shows the link with section PaU5.
        val onlyHideErrorLink = errorCode == 10 || errorCode == 20 || errorCode == 21 ||
            (errorCode == 30 && !isNetworkConnected)

        binding.supportLink.setHide(onlyHideErrorLink)

        if (!onlyHideErrorLink) {
            val section = when (errorCode) {
                10 -> ""
                21 -> "PaU4"
                30 -> "PaU5"
                27 -> "PaU6"
                else -> "PaU3"
            }
            val supportURL = UrlBuilder.buildIkbUrl(this, "WelleNia", section)
            binding.supportLink.setSupportURL(supportURL)
        }

        binding.resultText.text = getUpdateMessage(errorCode, this)

        val debouncedClickListener = DebouncedClickListener(ClickHandler(this, 0))
        binding.cancelButton.setOnClickListener(debouncedClickListener)
    }


    /** The views of layout update_result_dialog. */
    private class Views(
        val root: LinearLayout,
        val cancelButton: Button,
        val supportLink: SupportDetailLink,
        val resultText: TextView,
    )
}
