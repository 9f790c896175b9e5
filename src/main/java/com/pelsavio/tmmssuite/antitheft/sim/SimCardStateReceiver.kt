package com.pelsavio.tmmssuite.antitheft.sim

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.Utils
import com.pelsavio.tmmssuite.consumer.MainService

/**
 * SIM state changes ("android.intent.action.SIM_STATE_CHANGED") run MainService's SIM watch.
 */
class SimCardStateReceiver(private val service: MainService) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        Utils.logSevereTagged("TMMSLDP", "SIM state changed: " + intent?.getStringExtra("ss"))
        synchronized(service.handler) {
            service.handler.removeCallbacks(service.task)
            service.handler.post(service.task)
        }
    }
}
