package com.pelsavio.tmmssuite.consumer.parentalControls.page

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import app.lock4.AppLockPrefs
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.TrackedActivity
import com.pelsavio.tmmssuite.util.PINView

/**
 * Sets the app lock's PIN: typed twice; when both match it becomes the lock (lock type 2).
 */
class APPLockPincodeActivity : TrackedActivity() {
    lateinit var descriptionView: TextView
    lateinit var pinView: PINView
    private var firstPin: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_lock_pincode)
        supportActionBar?.setTitle(R.string.app_lock_set_pin)
        descriptionView = findViewById(R.id.tv_description)
        pinView = findViewById(R.id.et_pin)
        descriptionView.setText(R.string.app_lock_pin_enter_first)
        pinView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val pin = s?.toString() ?: return
                if (pin.length == PINView.PIN_LENGTH) {
                    onPinEntered(pin)
                }
            }
        })
    }

    fun onPinEntered(pin: String) {
        val first = firstPin
        if (first == null) {
            firstPin = pin
            descriptionView.setText(R.string.app_lock_pin_enter_confirm)
        } else if (first == pin) {
            AppLockPrefs.settingsStore.encode("app_lock_credential", pin)
            AppLockPrefs.setLockType(2)
            finish()
            return
        } else {
            firstPin = null
            descriptionView.setText(R.string.app_lock_pin_not_match)
        }
        pinView.setText("")
    }
}
