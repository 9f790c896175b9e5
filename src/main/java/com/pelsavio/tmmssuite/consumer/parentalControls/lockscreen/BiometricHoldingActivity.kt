package com.pelsavio.tmmssuite.consumer.parentalControls.lockscreen

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import app.lock3.BiometricAuthCallback
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import kotlin.jvm.internal.Ref

/**
 * Shows the system's biometric prompt over a lock screen (Android P and later). Extras:
 * "package_name" and "class_name" of the locked app; a recognised finger unlocks it
 * (BiometricAuthCallback), and the window closes when the prompt ends.
 */
class BiometricHoldingActivity : AppCompatActivity() {

    lateinit var biometricPrompt: BiometricPrompt
    lateinit var promptInfo: BiometricPrompt.PromptInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        val pkg = intent.getStringExtra("package_name")
        val cls = intent.getStringExtra("class_name")
        val callback = BiometricAuthCallback(this, Ref.IntRef(), pkg ?: "", cls ?: "")
        biometricPrompt = BiometricPrompt(this, ContextCompat.getMainExecutor(this), callback)
        promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.app_lock_fingerprint_title))
            .setNegativeButtonText(getString(R.string.cancel))
            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK)
            .build()
        biometricPrompt.authenticate(promptInfo)
    }
}
