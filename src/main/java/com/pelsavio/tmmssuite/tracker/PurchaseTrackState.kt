/*
 * A plain shared field, which PurchaseEventTracker reads and then resets to 0.
 */
package com.pelsavio.tmmssuite.tracker

/**
 * Where the purchase now in progress was started: 0 unknown, 2 and 3 the two extend-protection
 * offers.
 */
object PurchaseTrackState {
    @JvmField
    var sourceType = 0
}
