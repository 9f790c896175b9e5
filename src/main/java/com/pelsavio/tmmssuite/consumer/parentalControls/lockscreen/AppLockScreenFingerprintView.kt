package com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.applock.FingerprintView
import app.lock.LockEventHandler
import app.lock2.FingerprintDismissEvent
import app.lock3.AppForegroundMonitor
import app.lock3.LockScreenCallback
import app.lock4.HostCallback
import app.lock4.LockListeners
import app.chatbot.FlagHolder
import applock.FingerprintViewCallback
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import events.CoroutineScopes
import events.EventBus
import kotlinx.coroutines.CompletableJob

/**
 * The fingerprint part of a lock screen before Android P: a bar over the bottom of the lock
 * screen that asks for a finger while the sensor listens (AppForegroundMonitor, once the keyguard
 * is gone), and tells when a finger was not recognised or the sensor is locked out.
 */
@SuppressLint("ViewConstructor")
class AppLockScreenFingerprintView(
    val packageName: String,
    val activityName: String,
    /** Whether the sensor may be started while the app is not in front (through System UI). */
    val pollMode: Boolean,
    context: Context,
    private val host: FingerprintViewCallback,
    private val hostCallback: HostCallback
) : FrameLayout(context), FingerprintView {

    val foregroundMonitor = AppForegroundMonitor(packageName, activityName, this)
    private val message = TextView(context)
    private var job: CompletableJob? = null
    private val unlockListener = LockEventHandler(this, 5)
    private var fingerprintEnabled = true

    init {
        message.gravity = Gravity.CENTER
        message.setPadding(24, 24, 24, 24)
        message.setText(R.string.app_lock_fingerprint_touch)
        addView(message, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    /** Shows the bar over the lock screen; with [doAuth] the sensor starts listening at once. */
    fun show(doAuth: Boolean) {
        if (parent == null) {
            (host as? ViewGroup)?.addView(this, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            val newJob = CoroutineScopes.newJob()
            job = newJob
            // The screen turning on starts the sensor again.
            CoroutineScopes.getEventBus().subscribe(newJob, FlagHolder::class.java, LockScreenCallback(this, 0))
            LockListeners.packageEventListeners.add(unlockListener)
        }
        if (doAuth && fingerprintEnabled) {
            foregroundMonitor.start(context, pollMode)
        }
    }

    override fun stopListening() {
        foregroundMonitor.cancel()
    }

    override fun dismiss() {
        stopListening()
        job?.let { CoroutineScopes.cancel(it) }
        job = null
        LockListeners.packageEventListeners.remove(unlockListener)
        (parent as? ViewGroup)?.removeView(this)
        host.onFingerprintViewRemoved()
        EventBus.post(CoroutineScopes.getEventBus(), FingerprintDismissEvent())
    }

    /** The lock screen was unlocked: the bar goes. */
    fun onUnlocked() {
        dismiss()
    }

    /** [failed]: a finger was read but not recognised; otherwise it was. */
    fun updateFingerprintState(failed: Boolean) {
        message.setText(if (failed) R.string.app_lock_fingerprint_not_recognized else R.string.app_lock_fingerprint_recognized)
    }

    /** Too many failed fingers: the sensor is locked out for a while. */
    fun showLockout() {
        stopListening()
        message.setText(R.string.app_lock_fingerprint_lockout)
    }

    /** The sensor reported a lockout of its own. */
    fun handleLockout() {
        host.markSkipCleanup()
        showLockout()
    }

    /** Whether the sensor may be used (false during a lockout). */
    fun setFingerprintEnabled(enabled: Boolean) {
        fingerprintEnabled = enabled
        if (!enabled) {
            stopListening()
        }
        message.isEnabled = enabled
    }
}
