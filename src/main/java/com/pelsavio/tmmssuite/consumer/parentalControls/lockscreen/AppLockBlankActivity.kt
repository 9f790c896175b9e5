package com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.chatbot.FlagHolder
import app.lock.LockEventHandler
import app.lock2.FingerprintDismissEvent
import app.lock3.BlankActivityCallback
import app.lock4.LockListeners
import events.CoroutineScopes

/**
 * An empty window kept in front while a lock screen's fingerprint check runs. It closes once the
 * app is unlocked (LockEventHandler kind 3), when the screen turns off, or when it comes back to
 * the front after the fingerprint view went away.
 */
class AppLockBlankActivity : FragmentActivity() {

    @JvmField
    var fingerprintDismissed = false
    @JvmField
    var authDismissed = false
    private val job = CoroutineScopes.newJob()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CoroutineScopes.getEventBus().subscribe(job, FlagHolder::class.java, BlankActivityCallback(this, 0))
        CoroutineScopes.getEventBus().subscribe(job, FingerprintDismissEvent::class.java, BlankActivityCallback(this, 1))
        LockListeners.registerLockEventHandler(LockEventHandler(this, 3), this)
    }

    override fun onResume() {
        super.onResume()
        if (fingerprintDismissed) {
            finish()
        }
    }

    override fun onDestroy() {
        CoroutineScopes.cancel(job)
        super.onDestroy()
    }
}
