/*
 * Runs a phone dialer screen that checks each typed number with a call-block lookup before it is
 * dialed. Key presses go through onClick, which edits the shared dialedNumber and, once it holds
 * 10 or more characters, runs CallBlockUtil.checkdNumber on a background thread. The lookup
 * callback posts a CheckPhoneEvent, which onMessageEvent receives on the main thread and passes to
 * showStatus. showStatus stores the classified code in callState, and the call button reads that
 * code to decide whether to ask for confirmation first. setLoading switches the call button
 * between a clickable state and a disabled state with a spinning icon while a lookup is pending.
 */
package com.pelsavio.callblock.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.provider.ContactsContract
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import app.Utils
import app.calls.CallBlockUtil
import app.config.AppUtils

import com.pelsavio.landedor_sdk.database.ActionRunnable
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.service.CheckPhoneRequest
import com.pelsavio.tmmssuite.tracker.BaseActivity
import com.pelsavio.tmmssuite.tracker.FireBaseTracker

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import databinding.CallDialerBinding

import events.CheckPhoneEvent

/**
 * The typed number and the last status live in the companion object rather than in the instance,
 * so they are shared by every instance and outlive the activity; onCreate resets both.
 */
class CallDialerActivity: BaseActivity() {

    /**
     * Assigned in onCreate before any other method uses it; onClick, appendDigits, setLoading and
     * showStatus all reach their views through it, so calling them before onCreate has run would
     * throw UninitializedPropertyAccessException.
     */
    lateinit var binding: CallDialerBinding

    companion object {
        @JvmField
        var dialedNumber = ""
        /**
         * Holds the last status code passed to showStatus. 5 is the reset value, which showStatus
         * displays as the no-info state; only 2001 changes what the call button does.
         */
        @JvmField
        var callState = 5
    }

    /**
     * Dispatches on the clicked view's ID. The digit, plus and sharp keys each append one
     * character, delete removes the last one, and both close and the recent-calls entry just
     * finish the activity.
     */
    fun onClick(v: View) {
        when (v.id) {
            R.id.btn_close -> {
                finish()
            }
            // When the last lookup classified the number as 2001, the call waits behind a
            // confirmation dialog; for any other callState, including 5 before any lookup has
            // returned, the number is dialed at once.
            R.id.btn_make_call -> {
                // show dialog to confirm
                if (callState == 2001) {
                    // Dialing and clearing run only when OK is pressed. Clearing afterwards resets
                    // callState to 5, so the next number starts without the warning.
                    var confirmRunnable = Runnable {
                        CallBlockUtil.dialNumber(this@CallDialerActivity, dialedNumber)
                        clearNumber()
                    }
                    // An empty action run by Cancel before dismissing. Cancelling leaves
                    // dialedNumber and callState unchanged, so pressing call again shows the
                    // dialog again.
                    var onDismiss = {}

                    var dialog: AlertDialog
                    val inflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    val layout = inflater.inflate(R.layout.callblock_confirm_dialog, null)

                    // The dialog is built from a custom layout inflated without a parent, so its
                    // title, description and both buttons are looked up in that layout rather than
                    // set through the builder.
                    dialog = AlertDialog.Builder(this, R.style.SssContentDialog).setView(layout).create()
                    dialog.window?.setBackgroundDrawableResource(R.drawable.new_style_alert_dialog_bg)

                    val tvTitle = layout.findViewById<TextView>(R.id.tv_title)
                    val tvDesc = layout.findViewById<TextView>(R.id.tv_desc)
                    val cancelBtn = layout.findViewById<Button>(R.id.cancel_btn)
                    val okBtn = layout.findViewById<Button>(R.id.ok_btn)

                    tvTitle.setText(R.string.callblock_popup_call_scam_title)
                    tvDesc.setText(R.string.callblock_popup_call_scam_desc)
                    cancelBtn.setOnClickListener {
                        onDismiss()
                        dialog.dismiss()
                    }
                    okBtn.run {
                        this.setText(R.string.callblock_popup_call_scam_call)
                        this.setOnClickListener {
                            confirmRunnable.run()
                            dialog.dismiss()
                        }
                    }

                    dialog.show()
                    // Tracking is recorded each time the warning dialog is shown, whether or not
                    // the user goes on to call.
                    FireBaseTracker.getInstance(this).trackCallblockViewCallScam()
                } else {
                    CallBlockUtil.dialNumber(this@CallDialerActivity, dialedNumber)
                    clearNumber()
                }
            }
            R.id.btn_0 -> { appendDigits("0") }
            R.id.btn_1 -> { appendDigits("1") }
            R.id.btn_2 -> { appendDigits("2") }
            R.id.btn_3 -> { appendDigits("3") }
            R.id.btn_4 -> { appendDigits("4") }
            R.id.btn_5 -> { appendDigits("5") }
            R.id.btn_6 -> { appendDigits("6") }
            R.id.btn_7 -> { appendDigits("7") }
            R.id.btn_8 -> { appendDigits("8") }
            R.id.btn_9 -> { appendDigits("9") }
            // Deleting from an empty number leaves the text alone but still runs the length checks
            // below. For example, deleting from a 10-character number leaves 9, so the status is
            // hidden and the call button is made clickable again. Deleting from 11 characters
            // leaves 10, so a fresh lookup starts for the shorter number.
            R.id.btn_delete -> {
                if (dialedNumber.length > 0) {
                    dialedNumber = dialedNumber.substring(0, dialedNumber.length-1)
                    binding.numberText.text = dialedNumber
                }
                // Below 10 characters no lookup is sent, so any status shown for a longer number
                // is hidden and the button is made clickable again.
                if (dialedNumber.length < 10) {
                    binding.statusLayout.visibility = View.INVISIBLE
                    setLoading(true)
                }
                // This is the same lookup as in appendDigits: the button stays disabled with the
                // spinner until showStatus re-enables it.
                if (dialedNumber.length > 9) {
                    setLoading(false)
                    AsyncTask.execute(Runnable {
                        // dialedNumber is read when the background task runs, not when it is
                        // queued. A null status is dropped without posting; otherwise the result
                        // goes over EventBus, so the UI update happens in onMessageEvent on the
                        // main thread.
                        CallBlockUtil.checkdNumber(dialedNumber, { status, statusDetail ->
                            if (status == null) return@checkdNumber
                            EventBus.getDefault().post(CheckPhoneEvent(status))
                        })
                    })
                }
            }
            R.id.btn_plus -> { appendDigits("+") }
            R.id.btn_sharp -> { appendDigits("#") }
            // Opens the system picker limited to phone-number entries. The result comes back to
            // onActivityResult with request code 1, which is the code checked there.
            R.id.rl_action_contact -> {
                val intent = Intent(Intent.ACTION_PICK)
                // Show user only contacts w/ phone numbers
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE)
                startActivityForResult(intent, 1)
            }
            R.id.rl_action_recent -> {
                finish()
            }
        }
    }

    /**
     * Builds the view binding by hand, applies a compact layout on smaller screens, registers for
     * lookup events and resets the shared number and status.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature must be called before any content is added, so it comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_callblock_dialer, null, false)
        // Each lookup throws a NullPointerException naming the missing resource ID. A layout that
        // lacks any of these views therefore fails here at startup instead of later, at first use.
        val btn0 = view.findViewById<RelativeLayout?>(R.id.btn_0)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(
                    R.id.btn_0
                )
            )
        val btn1 = view.findViewById<RelativeLayout?>(R.id.btn_1)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(
                    R.id.btn_1
                )
            )
        val btn2 = view.findViewById<RelativeLayout?>(R.id.btn_2)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(
                    R.id.btn_2
                )
            )
        val btn3 = view.findViewById<RelativeLayout?>(R.id.btn_3)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(
                    R.id.btn_3
                )
            )
        val btn4 = view.findViewById<RelativeLayout?>(R.id.btn_4)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(
                    R.id.btn_4
                )
            )
        val btn5 = view.findViewById<RelativeLayout?>(R.id.btn_5)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(
                    R.id.btn_5
                )
            )
        val btn6 = view.findViewById<RelativeLayout?>(R.id.btn_6)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(
                    R.id.btn_6
                )
            )
        val btn7 = view.findViewById<RelativeLayout?>(R.id.btn_7)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(
                    R.id.btn_7
                )
            )
        val btn8 = view.findViewById<RelativeLayout?>(R.id.btn_8)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(
                    R.id.btn_8
                )
            )
        val btn9 = view.findViewById<RelativeLayout?>(R.id.btn_9)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(
                    R.id.btn_9
                )
            )
        val btnClose = view.findViewById<ImageView?>(R.id.btn_close)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(
                    R.id.btn_close
                )
            )
        val btnDelete = view.findViewById<RelativeLayout?>(R.id.btn_delete)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(
                    R.id.btn_delete
                )
            )
        val btnMakeCall = view.findViewById<RelativeLayout?>(R.id.btn_make_call)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(
                    R.id.btn_make_call
                )
            )
        val btnPlus = view.findViewById<RelativeLayout?>(R.id.btn_plus)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(
                    R.id.btn_plus
                )
            )
        val btnSharp = view.findViewById<RelativeLayout?>(R.id.btn_sharp)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(
                    R.id.btn_sharp
                )
            )
        val ivContact = view.findViewById<ImageView?>(R.id.iv_contact)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(
                    R.id.iv_contact
                )
            )
        val defaultIcon =
            view.findViewById<ImageView?>(R.id.iv_make_call_default)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(
                        R.id.iv_make_call_default
                    )
                )
        val loadingIcon =
            view.findViewById<ImageView?>(R.id.iv_make_call_disabled)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(
                        R.id.iv_make_call_disabled
                    )
                )
        val ivRecent = view.findViewById<ImageView?>(R.id.iv_recent)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(
                    R.id.iv_recent
                )
            )
        val statusImage = view.findViewById<ImageView?>(R.id.iv_status_icon)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(
                    R.id.iv_status_icon
                )
            )
        val llAction = view.findViewById<LinearLayout?>(R.id.ll_action)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(
                    R.id.ll_action
                )
            )
        val row1 = view.findViewById<LinearLayout?>(R.id.ll_row1)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(
                    R.id.ll_row1
                )
            )
        val row2 = view.findViewById<LinearLayout?>(R.id.ll_row2)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(
                    R.id.ll_row2
                )
            )
        val row3 = view.findViewById<LinearLayout?>(R.id.ll_row3)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(
                    R.id.ll_row3
                )
            )
        val row4 = view.findViewById<LinearLayout?>(R.id.ll_row4)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(
                    R.id.ll_row4
                )
            )
        val row5 = view.findViewById<LinearLayout?>(R.id.ll_row5)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(
                    R.id.ll_row5
                )
            )
        val rlActionContact = view.findViewById<RelativeLayout?>(R.id.rl_action_contact)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(
                    R.id.rl_action_contact
                )
            )
        val rlActionRecent = view.findViewById<RelativeLayout?>(R.id.rl_action_recent)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(
                    R.id.rl_action_recent
                )
            )
        val statusLayout = view.findViewById<RelativeLayout?>(R.id.rl_status)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(
                    R.id.rl_status
                )
            )
        val numberText = view.findViewById<TextView?>(R.id.tv_number)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(
                    R.id.tv_number
                )
            )
        val statusText = view.findViewById<TextView?>(R.id.tv_status)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(
                    R.id.tv_status
                )
            )
        // The binding keeps the views that later code changes. The cast requires the inflated root
        // to be a RelativeLayout; otherwise a ClassCastException is thrown here.
        binding = CallDialerBinding(
            rootLayout = view as RelativeLayout,
            makeCallButton = btnMakeCall,
            defaultIcon = defaultIcon,
            loadingIcon = loadingIcon,
            statusImage = statusImage,
            row1 = row1,
            row2 = row2,
            row3 = row3,
            row4 = row4,
            row5 = row5,
            statusLayout = statusLayout,
            numberText = numberText,
            statusText = statusText
        )

        setContentView(binding.rootLayout)

        AppUtils.setupActivity(this)
        // Registration is paired with the unregister call in onDestroy. EventBus keeps a reference
        // to each registered subscriber, so without that call the finished activity would stay
        // reachable and keep receiving events.
        EventBus.getDefault().register(this)
        // The status row stays hidden until showStatus has a result for the current number.
        binding.statusLayout.visibility = View.INVISIBLE

        // Screens whose AppUtils.getScreenSize value is 1280 or less get the compact layout below;
        // larger values keep the layout file's margins and text sizes.
        val greaterWidth = AppUtils.getScreenSize(this) > 1280

        // compact layout for smaller screens
        if (!greaterWidth) {
            // The number text loses only its top margin, while each of the five key rows loses
            // both top and bottom margins; side margins are kept. The text sizes 18 and 12 are in
            // scaled pixels.
            val alignParamsNumber = binding.numberText.layoutParams as RelativeLayout.LayoutParams
            alignParamsNumber.setMargins(
                alignParamsNumber.leftMargin,
                0,
                alignParamsNumber.rightMargin,
                alignParamsNumber.bottomMargin
            )

            // Assigning layoutParams back makes the view request a new layout, so the changed
            // margins take effect.
            binding.numberText.layoutParams = alignParamsNumber
            binding.numberText.setTextSize(18f)
            binding.statusText.setTextSize(12f)

            val alignParamsRow1 = binding.row1.layoutParams as LinearLayout.LayoutParams
            alignParamsRow1.setMargins(
                alignParamsRow1.leftMargin,
                0,
                alignParamsRow1.rightMargin,
                0
            )
            binding.row1.layoutParams = alignParamsRow1

            val alignParamsRow2 = binding.row2.layoutParams as LinearLayout.LayoutParams
            alignParamsRow2.setMargins(
                alignParamsRow2.leftMargin,
                0,
                alignParamsRow2.rightMargin,
                0
            )
            binding.row2.layoutParams = alignParamsRow2

            val alignParamsRow3 = binding.row3.layoutParams as LinearLayout.LayoutParams
            alignParamsRow3.setMargins(
                alignParamsRow3.leftMargin,
                0,
                alignParamsRow3.rightMargin,
                0
            )
            binding.row3.layoutParams = alignParamsRow3

            val alignParamsRow4 = binding.row4.layoutParams as LinearLayout.LayoutParams
            alignParamsRow4.setMargins(
                alignParamsRow4.leftMargin,
                0,
                alignParamsRow4.rightMargin,
                0
            )
            binding.row4.layoutParams = alignParamsRow4

            val alignParamsRow5 = binding.row5.layoutParams as LinearLayout.LayoutParams
            alignParamsRow5.setMargins(
                alignParamsRow5.leftMargin,
                0,
                alignParamsRow5.rightMargin,
                0
            )
            binding.row5.layoutParams = alignParamsRow5
        }

        // These are reset here because dialedNumber and callState are static and would otherwise
        // carry over the number and status from an earlier instance.
        dialedNumber = ""
        callState = 5
    }

    /**
     * Appends one key to the number and displays it. From the 10th character on, every key press
     * starts a new lookup. For example, typing "0312345678" sends the first lookup at the final 8,
     * and an 11th key sends another lookup for the 11-character string.
     */
    fun appendDigits(digit: String) {
        dialedNumber += digit
        binding.numberText.text = dialedNumber
        if (dialedNumber.length > 9) {
            // setLoading(false) makes the call button unclickable and spins the loading icon until
            // showStatus calls setLoading(true).
            setLoading(false)
            AsyncTask.execute(Runnable {
                CallBlockUtil.checkdNumber(dialedNumber, { status, statusDetail ->
                    if (status == null) return@checkdNumber
                    EventBus.getDefault().post(CheckPhoneEvent(status))
                })
            })
        }
    }

    /**
     * Called after each dial. It empties the text, hides the status and restores callState to 5,
     * so the scam confirmation is not applied to the next number.
     */
    fun clearNumber() {
        dialedNumber = ""
        binding.numberText.text = ""
        binding.statusLayout.visibility = View.INVISIBLE
        callState = 5
    }

    /**
     * The flag sets clickability directly. True makes the call button clickable and shows the
     * default icon; false makes it unclickable and shows the rotating loading icon. Callers pass
     * false while a lookup is pending and true once it has returned or is no longer needed.
     */
    fun setLoading(loading: Boolean) {
        binding.makeCallButton.isClickable = loading
        if (loading) {
            binding.defaultIcon.visibility = View.VISIBLE
            binding.loadingIcon.visibility = View.GONE
            // Stops the infinite rotation started in the other branch.
            binding.loadingIcon.clearAnimation()
        } else {
            binding.defaultIcon.visibility = View.GONE
            binding.loadingIcon.visibility = View.VISIBLE
            // The rotation pivots on the icon's centre (0.5 of its own width and height) and makes
            // one full turn every 2000 ms at constant speed, repeating until clearAnimation is
            // called.
            val rotate = RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
            rotate.duration = 2000
            rotate.interpolator = LinearInterpolator()
            rotate.repeatCount = Animation.INFINITE
            binding.loadingIcon.startAnimation(rotate)
        }
    }

    /**
     * Ends a lookup: it re-enables the call button, shows the status row and stores the code in
     * callState, then picks the icon and text by code. Codes not listed here get the same no-info
     * display as 4 and 5.
     */
    fun showStatus(status: Int, statusDetail: String?) {
        setLoading(true)
        binding.statusLayout.visibility = View.VISIBLE
        callState = status
        when (status) {
            // For these codes the text comes from the lookup's displayName, which is nullable; a
            // null value leaves the status text empty.
            1, 101, 1001, 1002, 1003, 1004, 1005 -> {
                binding.statusImage.setImageDrawable(getDrawable(2131231119))
                binding.statusText.text = statusDetail
            }
            // 2001 shows the scam text and is the only code that makes the call button ask for
            // confirmation.
            2001 -> {
                binding.statusImage.setImageDrawable(getDrawable(2131231118))
                binding.statusText.setText(R.string.callblock_popup_status_scam)
            }
            // These codes share the suspicious-number text. Code 10 uses the same icon but shows
            // the international text.
            2, 2002, 2003 -> {
                binding.statusImage.setImageDrawable(getDrawable(2131231120))
                binding.statusText.setText(R.string.callblock_popup_status_sus)
            }
            10 -> {
                binding.statusImage.setImageDrawable(getDrawable(2131231120))
                binding.statusText.setText(R.string.callblock_popup_status_international)
            }
            4, 5 -> {
                binding.statusImage.setImageDrawable(getDrawable(2131231121))
                binding.statusText.setText(R.string.callblock_popup_status_no_info)
            }
            else -> {
                binding.statusImage.setImageDrawable(getDrawable(2131231121))
                binding.statusText.setText(R.string.callblock_popup_status_no_info)
            }
        }
    }

    /**
     * Logs every result. Only a successful pick from the contact request (code 1) is passed, with
     * the returned Intent, to ActionRunnable on a background thread.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Utils.logSevereTagged("CallDialerActivity", "onActivityResult requestCode " + requestCode + " resultCode " + resultCode)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            AsyncTask.execute(ActionRunnable(4, data, this))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Utils.logSevereTagged("CallDialerActivity", "onDestroy")
        // Once unregistered, this activity no longer receives events posted afterwards.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, so this method can update views even though the event is
     * posted from the background lookup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CheckPhoneEvent) {
        val phone: CheckPhoneRequest.Result = event.result
        // A result is shown only if its raw number still equals dialedNumber, so a lookup that
        // returns after the user has typed or deleted more is ignored. For example, lookups for a
        // 10- and an 11-character string may both return, but only the one matching the current
        // text updates the screen.
        if (TextUtils.equals(phone.rawNumber, dialedNumber)) {
            // classifyResult turns the result into the integer code that showStatus displays and
            // stores in callState.
            val status = CallBlockUtil.classifyResult(phone)
            val statusDetail = phone.displayName
            showStatus(status, statusDetail)
        }
    }
}
