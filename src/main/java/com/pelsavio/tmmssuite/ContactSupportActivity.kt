package com.pelsavio.tmmssuite

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import app.remoteconfig.ContactSupportClickListener
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.TrackedActivity

/** How to contact support: the in-app chat, Messenger or LINE. */
class ContactSupportActivity : TrackedActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setTitle(R.string.contact_support_title)
        val column = LinearLayout(this)
        column.orientation = LinearLayout.VERTICAL
        val padding = (16 * resources.displayMetrics.density).toInt()
        column.setPadding(padding, padding, padding, padding)
        val labels = intArrayOf(R.string.contact_support_chat, R.string.contact_support_messenger, R.string.contact_support_line)
        for ((index, label) in labels.withIndex()) {
            val button = Button(this)
            button.setText(label)
            button.setOnClickListener(ContactSupportClickListener(this, index))
            column.addView(button)
        }
        setContentView(column)
    }
}
