/*
 * Records the notification tap with its source, opens subscription management and finishes at
 * once, so the activity never stays on screen.
 */
package com.pelsavio.tmmssuite.license

import android.app.Activity
import android.content.ActivityNotFoundException
import android.os.Bundle
import app.license.PaymentStatusNotifier
import com.pelsavio.tmmssuite.tracker.FireBaseTracker

/**
 * Opened from a payment-status notification: goes on to Google Play's subscription page, where
 * the user fixes the payment, and closes. Extra "k_from" names the notification.
 */
class PlayStoreSubsJumpActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra is tracked as an empty source.
        val from = intent.getStringExtra("k_from") ?: ""
        FireBaseTracker.getInstance(this).trackPaymentStatusNotificationClick(from)
        try {
            PaymentStatusNotifier.openSubscriptionManagement(this)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
        finish()
    }
}
