/*
 * Shows fraud-alert messages as a list in a window padded in from every screen edge. onCreate
 * builds the view binding by hand, reads one message and a sender ID from the launch intent, and
 * closes the screen when there is no usable message; otherwise it creates an AlertAdapter over
 * that message. Later alerts arrive through onNewIntent, which appends to the same adapter's
 * msgList and overwrites senderId, so the messages pile up but only the latest sender is kept. The
 * three buttons each get an AlertActionHandler told apart by the numbers 0, 1 and 2.
 */
package com.pelsavio.tmmssuite.consumer.wtp.symenix.ui

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.MainThreadHandler
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ui.alert.AlertAdapter
import app.ui.alert.MessageItem
import alertbinding.FraudBusterAlertBinding
import app.ui.click2.DebouncedClickListener
import app.Utils
import app.config.AppUtils

import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.BaseActivity

import symenix.AlertActionHandler

class SymeNixAlertActivity : BaseActivity() {

    var adapter: AlertAdapter? = null
    /**
     * messages only ever holds the message from the launch intent; later messages go straight into
     * the adapter.
     */
    private var messages: ArrayList<String>? = null
    private var senderId: String? = null
    private lateinit var mHandler: MainThreadHandler
    lateinit var binding: FraudBusterAlertBinding
    
    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature has to be requested before any content is set, which is why this call
        // comes ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        layoutInflater.inflate(R.layout.activity_fraud_buster_alert, null, false).apply {
            // id follows each lookup, so when a lookup returns null control drops to the throw at
            // the end and the message names that view.
            var id = R.id.img_alert
            val imgAlert = findViewById<ImageView?>(id)
            if (imgAlert != null) {
                id = R.id.ll_bottom
                val llBottom = findViewById<LinearLayout?>(id)
                if (llBottom != null) {
                    id = R.id.ll_report_tip
                    val llReportTip = findViewById<LinearLayout?>(id)
                    if (llReportTip != null) {
                        id = R.id.ll_top
                        val llTop = findViewById<LinearLayout?>(id)
                        if (llTop != null) {
                            id = R.id.recycler
                            val recycler = findViewById<RecyclerView?>(id)
                            if (recycler != null) {
                                id = R.id.tv_close
                                val tvClose = findViewById<TextView?>(id)
                                if (tvClose != null) {
                                    id = R.id.tv_desc
                                    val tvDesc = findViewById<TextView?>(id)
                                    if (tvDesc != null) {
                                        id = R.id.tv_msg_found
                                        val tvMsgFound = findViewById<AppCompatTextView?>(id)
                                        if (tvMsgFound != null) {
                                            id = R.id.tv_report
                                            val tvReport = findViewById<TextView?>(id)
                                            if (tvReport != null) {
                                                id = R.id.tv_report_tip
                                                val tvReportTip = findViewById<AppCompatTextView?>(id)
                                                if (tvReportTip != null) {
                                                    binding = FraudBusterAlertBinding(this as RelativeLayout, imgAlert, llBottom, llReportTip, llTop, recycler, tvClose, tvDesc, tvMsgFound, tvReport, tvReportTip)
                                                    setContentView(binding.root)
                                                    // This is half of 10% of the screen width, so 5% on
                                                    // each side; on a 1080-pixel-wide screen it is 54.0,
                                                    // which becomes 54 px of padding on every edge.
                                                    val padding = AppUtils.getScreenWidth(this@SymeNixAlertActivity) * 0.1 / 2
                                                    // The window is stretched to fill the screen first,
                                                    // so the decor-view padding below is what sets the
                                                    // visible margin.
                                                    val attr = window.attributes.apply {
                                                        width = ViewGroup.LayoutParams.MATCH_PARENT
                                                        height = ViewGroup.LayoutParams.MATCH_PARENT
                                                    }
                                                    window.decorView.setPadding(padding.toInt(), padding.toInt(), padding.toInt(), padding.toInt())
                                                    window.attributes = attr

                                                    val linearLayoutManager = LinearLayoutManager(this@SymeNixAlertActivity)
                                                    binding.recycler.layoutManager = linearLayoutManager

                                                    binding.tvReportTip.run {
                                                        val text = resources.getString(R.string.fraud_buster_popup_feedback_entry)
                                                        val content = SpannableString(text)
                                                        // The span runs from index 0 to the full text
                                                        // length, so every character is underlined.
                                                        content.setSpan(UnderlineSpan(), 0, text.length, 0)
                                                        binding.tvReportTip.text = content
                                                        binding.tvReportTip.setTextColor(resources.getColor(R.color.report_msg_tip))
                                                    }

                                                    // One handler is created per onCreate and handed to
                                                    // the adapter built below.
                                                    mHandler = MainThreadHandler(this@SymeNixAlertActivity)

                                                    // finish() only schedules the close and does not
                                                    // return, so the click listeners at the end are
                                                    // still attached on this path and on the other
                                                    // finish paths.
                                                    if (intent == null) {
                                                        Utils.logNoticeTagged(TAG, "No intent for fraud buster alert, finish!")
                                                        finish()
                                                    } else {
                                                        try {
                                                            val extras = intent.extras
                                                            // A missing msg extra becomes an empty string, which
                                                            // is not added, so messages stays empty and the
                                                            // screen finishes rather than show an empty list.
                                                            val msg = extras?.getString("fraud_buster_alert_msg", "")
                                                            senderId = extras?.getString("fraud_buster_alert_sender_id", "")
                                                            messages = ArrayList()
                                                            if (!msg.isNullOrEmpty()) {
                                                                messages?.add(msg)
                                                            }
                                                            if (messages.isNullOrEmpty()) {
                                                                finish()
                                                            } else {
                                                                // The adapter is only built when none exists yet,
                                                                // from a new list holding one MessageItem per entry
                                                                // in messages.
                                                                if (adapter == null) {
                                                                    val items = if (messages.isNullOrEmpty()) {
                                                                        null
                                                                    } else {
                                                                        ArrayList<MessageItem>().apply {
                                                                            messages?.forEach { add(MessageItem(it)) }
                                                                        }
                                                                    }
                                                                    // The adapter keeps this items list, and onNewIntent
                                                                    // appends to adapter.msgList.
                                                                    adapter = AlertAdapter(this@SymeNixAlertActivity, mHandler, items)
                                                                }
                                                                binding.recycler.adapter = adapter
                                                                adapter?.notifyDataSetChanged()
                                                            }
                                                        } catch (ex: Exception) {
                                                            ex.printStackTrace()
                                                            Utils.logNoticeTagged(TAG, "parse data failed, finish!")
                                                            finish()
                                                        }
                                                    }

                                                    // Each button gets its own AlertActionHandler
                                                    // holding this activity and a number, 0 for close, 1
                                                    // for the report tip and 2 for report, wrapped in
                                                    // DebouncedClickListener.
                                                    binding.tvClose.setOnClickListener(DebouncedClickListener(AlertActionHandler(this@SymeNixAlertActivity, 0)))
                                                    binding.tvReportTip.setOnClickListener(DebouncedClickListener(AlertActionHandler(this@SymeNixAlertActivity, 1)))
                                                    binding.tvReport.setOnClickListener(DebouncedClickListener(AlertActionHandler(this@SymeNixAlertActivity, 2)))
                                                    return
                                                }
                                            }
                                        }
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
     * This handles alerts that arrive while the screen is already open, without rebuilding the
     * views.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        if (intent == null) {
            Utils.logNoticeTagged(TAG, "No intent for onNewIntent, return!")
            return
        }
        try {
            // No default is passed here, so a missing key gives null; the isNullOrEmpty check
            // below treats null and empty the same.
            val msg = intent.extras?.run {
                this.getString("fraud_buster_alert_msg")
            }
            // senderId is replaced by every new intent, even one whose message is missing or
            // empty.
            this.senderId = intent.extras?.run {
                this.getString("fraud_buster_alert_sender_id", "")
            }
            if (!msg.isNullOrEmpty()) {
                // When adapter or its msgList is null the message is dropped; otherwise it is
                // appended and the whole list is redrawn.
                adapter?.run {
                    this.msgList?.add(MessageItem(msg))
                    this.notifyDataSetChanged()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            Utils.logNoticeTagged(TAG, "onNewIntent parse data failed, finish!")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    companion object {
        private const val TAG = "SymeNixAlertActivity"
    }
}
