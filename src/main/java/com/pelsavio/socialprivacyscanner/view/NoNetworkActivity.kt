/*
 * Screen shown while offline: it offers a button to Wi-Fi settings and, while resumed, listens for
 * connectivity changes, sending a connectivity action broadcast and closing itself once a
 * connected network appears. The receiver is registered in onResume and unregistered in onPause,
 * so those two calls must stay paired. Pressing back opens the main entry screen before this one
 * finishes.
 */
package com.pelsavio.socialprivacyscanner.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.provider.Settings
import android.view.Window
import android.widget.Button
import app.Utils
import app.config.AppUtils
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.TmmsSuiteComMainEntry
import com.pelsavio.tmmssuite.tracker.BaseActivity
import broadcast.BroadcastHelper
import app.ui.click2.DebouncedClickListener

class NoNetworkActivity : BaseActivity() {
    override fun onBackPressed() {
        // Launches the main entry screen, then lets the default back handling finish this
        // activity.
        val intent = Intent(this, TmmsSuiteComMainEntry::class.java)
        startActivity(intent)
        super.onBackPressed()
    }

    private val mConnReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val cm = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo: NetworkInfo? = cm.activeNetworkInfo
            // A null active network or one that is not yet connected leaves the screen open; a
            // connected network of any type closes it.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                Utils.logDiagnostic("network is back")
                val i = Intent("com.pelsavio.network.action.connectivity")
                BroadcastHelper.sendBroadcast(context, i)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The title feature has to be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_no_network)
        AppUtils.applyActivityStyle(this)
        findViewById<Button>(R.id.go_to_settings)!!.setOnClickListener(
            DebouncedClickListener {
                val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                startActivity(intent)
            }
        )
    }

    override fun onPause() {
        unregisterReceiver(mConnReceiver)
        super.onPause()
    }

    override fun onResume() {
        val f = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(mConnReceiver, f)
        super.onResume()
    }
}
