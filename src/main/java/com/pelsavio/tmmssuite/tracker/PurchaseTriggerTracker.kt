/*
 * Every entry point forwards to track, which hands the origin string unchanged to
 * FireBaseTracker.trackPurchaseTrigger. The other four names are aliases that behave exactly the
 * same.
 */
package com.pelsavio.tmmssuite.tracker

import android.content.Context

/**
 * Records where the user came from when a purchase screen is opened ("fromMainUI", "fromMenu" ...).
 */
object PurchaseTriggerTracker {
    @JvmStatic
    fun track(context: Context, from: String?) {
        FireBaseTracker.getInstance(context).trackPurchaseTrigger(from)
    }

    @JvmStatic
    fun trackFrom(context: Context, from: String?) = track(context, from)

    @JvmStatic
    fun trackEntry(context: Context, from: String?) = track(context, from)

    @JvmStatic
    fun trackPurchaseEntry(context: Context, from: String?) = track(context, from)

    @JvmStatic
    fun trackSource(context: Context, from: String?) = track(context, from)
}
