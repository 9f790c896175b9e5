/*
 * Sets up the address field and the submit button, and hands focus changes and clicks to
 * FocusChangeListener and ClickHandler, both of which receive the activity. sendFeedback runs
 * SendFeedbackJob on the caller's thread, then posts the close-down to the main looper. The
 * close-down dismisses any progress dialog, thanks the user and finishes. showNetworkError only
 * shows a toast and leaves the screen open.
 */
package com.pelsavio.tmmssuite.consumer.wtp.contentshield

import android.app.ProgressDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import app.Utils
import app.ui.handlers.ClickHandler
import app.ui2.FocusChangeListener
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.TrackedActivity
import malicious.url.feedback.SendFeedbackJob

/**
 * Report a website that web guard rates wrongly: the user enters one address (the field holds
 * the example address until it gets the focus, FocusChangeListener 1); the button checks it
 * (ClickHandler 10), which then sends it (sendFeedback, on the network executor).
 */
class WtpFeedbackActivity : TrackedActivity() {
    lateinit var urlInput: EditText
    lateinit var submitButton: Button
    /**
     * Never set in onCreate. sendFeedback dismisses it if present and then clears it.
     */
    var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wtp_feedback)
        supportActionBar?.setTitle(R.string.wtp_feedback_title)
        urlInput = findViewById(R.id.wtp_feedback_url)!!
        submitButton = findViewById(R.id.wtp_feedback_submit)!!
        urlInput.setText(R.string.example_url)
        urlInput.onFocusChangeListener = FocusChangeListener(this, 1)
        submitButton.setOnClickListener(ClickHandler(this, 10))
    }

    fun showNetworkError() {
        Toast.makeText(this, R.string.wtp_feedback_no_network, Toast.LENGTH_LONG).show()
    }

    /** Sends the report of url (key: its normalized form); called off the main thread. */
    fun sendFeedback(key: String, url: String) {
        Utils.logNoticeTagged("WtpFeedbackActivity", "send feedback: $key")
        // A failed send is only logged. The thanks and finish still follow, so the user is not
        // told of the failure.
        try {
            SendFeedbackJob(url, FEEDBACK_TYPE, FEEDBACK_LEVEL).run()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Views and toasts must be touched on the main thread, so this part is posted there from
        // the worker thread.
        Handler(Looper.getMainLooper()).post {
            progressDialog?.dismiss()
            progressDialog = null
            Toast.makeText(this, R.string.url_feedback_toast_thanks, Toast.LENGTH_LONG).show()
            finish()
        }
    }

    companion object {
        /** A user's report of a website rated wrongly, with no rating of its own. */
        private const val FEEDBACK_TYPE = 0
        private const val FEEDBACK_LEVEL = 0
    }
}
