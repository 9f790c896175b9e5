/*
 * Records the battery charge as a percentage each time the battery broadcast arrives, so other
 * code can read the latest value from lastLevel without asking the system.
 */
package com.pelsavio.tmmssuite.consumer.antitheft.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager

/**
 * Keeps the last battery level, for lost-device reports.
 */
class BatteryChangedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == Intent.ACTION_BATTERY_CHANGED) {
            val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
            if (level >= 0 && scale > 0) {
                // Integer percentage of the reported scale, rounded down: level 45 of scale 50
                // gives 90. A missing level (-1) or a zero scale leaves the old value.
                lastLevel = level * 100 / scale
            }
        }
    }

    companion object {
        @JvmField
        @Volatile
        var lastLevel = -1
    }
}
