/*
 * The shared PurchaseTrackState source is sent with the purchase event through FireBaseTracker and
 * then reset to 0, so the next purchase starts as unknown. A null context sends nothing and leaves
 * the source as it was.
 */
package com.pelsavio.tmmssuite.tracker

import android.content.Context
import android.os.Bundle

/**
 * Logs a completed purchase together with the offer it came from, then forgets the source.
 */
object PurchaseEventTracker {
    @JvmStatic
    fun track(context: Context?) {
        if (context == null) {
            return
        }
        val params = Bundle()
        params.putInt("source_type", PurchaseTrackState.sourceType)
        FireBaseTracker.getInstance(context).sendAnalyticsEvent("EV_Purchase_Source", params)
        PurchaseTrackState.sourceType = 0
    }
}
