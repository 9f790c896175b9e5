package com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.applock.AppLockActionHandler
import app.applock.LockScreenView
import app.chatbot.AppLockRegistry
import app.lock.AppLockScreenController
import app.lock.LockEventHandler
import app.lock4.LockListeners

/**
 * The lock screen of a locked app, where it cannot be shown over the app as an overlay
 * (AppLockScreenController.lockByActivity). Extras: "extra_pkg_name" and "extra_class_name" of the
 * locked app, "extra_disable_fingerprint". It closes with result 201 once unlocked (LockEventHandler
 * kind 4) and 204 when left (AppLockActionHandler); Back goes to the home screen.
 */
class AppLockScreenActivity : AppCompatActivity() {

    lateinit var lockView: LockScreenView
    private var disableFingerprint = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        val pkg = intent.getStringExtra("extra_pkg_name") ?: ""
        val cls = intent.getStringExtra("extra_class_name") ?: ""
        disableFingerprint = intent.getBooleanExtra("extra_disable_fingerprint", false)
        val host = AppLockScreenController.host ?: AppLockRegistry.install(this)
        lockView = host.createLockScreenView(this, pkg, cls)
        setContentView(lockView.getView())
        LockListeners.registerLockEventHandler(LockEventHandler(this, 4), this)
        LockListeners.registerActionHandler(AppLockActionHandler(this, 1), this)
    }

    override fun onResume() {
        super.onResume()
        lockView.refreshUnlockMode()
        if (!disableFingerprint) {
            lockView.showFingerprint(true)
        }
    }

    @Deprecated("Back leaves the locked app for the home screen")
    override fun onBackPressed() {
        startActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        setResult(204)
        finish()
    }

    override fun onDestroy() {
        lockView.clear()
        super.onDestroy()
    }
}
