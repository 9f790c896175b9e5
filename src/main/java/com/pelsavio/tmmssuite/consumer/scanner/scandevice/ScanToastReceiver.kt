package com.pelsavio.tmmssuite.consumer.scanner.scandevice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

/**
 * Shows the real-time scan's toast: the app just scanned is safe.
 */
class ScanToastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != "com.pelsavio.tmmssuite.antimalware.show_toast") return
        val appName = intent.getStringExtra("appname") ?: return
        Toast.makeText(context, context.getString(R.string.realtime_scan_safe_toast, appName), Toast.LENGTH_LONG).show()
    }
}
