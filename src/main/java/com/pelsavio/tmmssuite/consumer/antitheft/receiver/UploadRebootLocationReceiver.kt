/*
 * Sends the newest last-known device location to the server with a "reboot" tag when the receiver
 * fires, and can be called directly through the static method. The location is the freshest fix
 * among the enabled providers; without one an empty position is sent, so the upload happens either
 * way.
 */
package com.pelsavio.tmmssuite.consumer.antitheft.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import app.Utils
import com.pelsavio.tmmssuite.service.NetworkJobManager

/**
 * Lost-device protection: after a reboot the last known location is sent to the server.
 */
class UploadRebootLocationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        uploadRebootLocation(context)
    }

    companion object {
        private const val TAG = "TMMSLDP"

        @JvmStatic
        fun uploadRebootLocation(context: Context) {
            val location = lastKnownLocation(context)
            // Sent as "latitude,longitude", for example "35.6,139.7"; an empty string when no
            // provider has a fix.
            val gpsInfo = if (location != null) "${location.latitude},${location.longitude}" else ""
            Utils.logSevereTagged(TAG, "upload reboot location, known: " + (location != null))
            // The upload is queued through the network job manager; gpsInfo and the "reboot" tag
            // are the only values filled in here.
            NetworkJobManager.getInstance(context)
                .startUpdateLocation(false, "", gpsInfo, "", "", "", "", "", "reboot")
        }

        /**
         * Returns the fix with the largest time across enabled providers, or null when the
         * location service is absent, no provider has a fix, or every provider refuses for lack of
         * permission.
         */
        private fun lastKnownLocation(context: Context): Location? {
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return null
            var best: Location? = null
            for (provider in manager.getProviders(true)) {
                try {
                    // A provider without a fix is skipped instead of clearing an earlier result.
                    val location = manager.getLastKnownLocation(provider) ?: continue
                    if (best == null || location.time > best.time) {
                        best = location
                    }
                } catch (e: SecurityException) {
                    // no location permission
                }
            }
            return best
        }
    }
}
