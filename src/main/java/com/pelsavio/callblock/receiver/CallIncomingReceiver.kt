/*
 * onReceive filters phone-state broadcasts on the main thread. Idle closes the popup. Ringing,
 * with a number, the feature on and permissions held, starts a worker thread. Every other state is
 * ignored. The worker runs check under goAsync, so the broadcast stays alive until the lookup
 * ends. check classifies the verdict, may end the call, records it and posts the popup to the main
 * looper. popup lives in the companion, so the receiver instance that shows it and the later one
 * that closes it share the same view.
 */
package com.pelsavio.callblock.receiver

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.CallLog
import android.telecom.TelecomManager
import android.telephony.TelephonyManager
import android.text.TextUtils
import app.Utils
import app.callblock.CallBlockStore
import app.calls.CallBlockUtil
import app.calls.CallHistoryStore
import com.pelsavio.callblock.ui.CallCheckResultPopupView

/**
 * Incoming calls (PHONE_STATE). While call block is on (the Calls tab switch) and its permissions
 * are held, a ringing number is checked: the verdict pops up over the call screen and the call
 * enters the call-block history. A scam call is ended when "block scam" is on, a suspicious one
 * when "block spam" is on. The popup closes when the call is over.
 */
class CallIncomingReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED != intent.action) return
        val state = intent.getStringExtra(TelephonyManager.EXTRA_STATE)
        Utils.logSevereTagged(TAG, "phone state $state")
        if (TelephonyManager.EXTRA_STATE_IDLE == state) {
            popup?.dismiss()
            popup = null
            return
        }
        // Off-hook and unknown states return here, so an answered call keeps its popup until the
        // state goes idle.
        if (TelephonyManager.EXTRA_STATE_RINGING != state) return
        @Suppress("DEPRECATION")
        val number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)
        // An empty number stops here. The feature switch reads as off when it was never set.
        if (TextUtils.isEmpty(number) || !CallBlockStore.store.getBoolean("should_show_notification", false)
            || !CallBlockUtil.hasCallBlockPermissions()) {
            return
        }
        val appContext = context.applicationContext
        // goAsync keeps the broadcast pending past onReceive; finish sits in the finally, so it is
        // released even if the check throws.
        val pending = goAsync()
        Thread {
            try {
                check(appContext, number!!)
            } finally {
                pending.finish()
            }
        }.start()
    }

    private fun check(context: Context, number: String) {
        CallBlockUtil.checkdNumber(number) { result, name ->
            if (result == null) return@checkdNumber
            val status = CallBlockUtil.classifyResult(result)
            // Example: status 2001 with block_scam never set (read as true) ends the call. Status
            // 2002 with block_spam never set (read as false) is only recorded and shown.
            val block = (status == 2001 && CallBlockStore.store.getBoolean("block_scam", true)) ||
                    ((status == 2 || status == 2002 || status == 2003) && CallBlockStore.store.getBoolean("block_spam", false))
            if (block) {
                endCall(context)
            }
            val now = System.currentTimeMillis()
            // The key joins number and time, so two rings from one number get distinct rows unless
            // they fall in the same millisecond. The name falls back to the number, and the state
            // says whether the call was ended.
            CallHistoryStore.insertHistory(
                "tel:$number#$now", name ?: number, number, if (block) "blocked" else "ringing",
                status, 0, CallLog.Calls.INCOMING_TYPE, now,
            )
            // The view is created and shown on the main looper. A popup left from an earlier ring
            // is reused rather than stacked.
            Handler(Looper.getMainLooper()).post {
                val view = popup ?: CallCheckResultPopupView(context).also { popup = it }
                view.show(number, name, status)
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun endCall(context: Context) {
        // TelecomManager.endCall exists from API 28. On older systems the call keeps ringing, yet
        // it is still recorded as blocked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return
        try {
            @Suppress("DEPRECATION")
            (context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager).endCall()
        } catch (e: Exception) {
            // A missing permission or any other failure is only logged; check still records the
            // call as blocked.
            Utils.logNoticeTagged(TAG, "end call failed " + e.message)
        }
    }

    companion object {
        private const val TAG = "CallIncomingReceiver"

        /** The popup of the call that rings now. */
        @JvmStatic
        var popup: CallCheckResultPopupView? = null
    }
}
