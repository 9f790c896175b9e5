/*
 * Holds the flags and the alert entry filled in while one scan result is written. a and b start
 * false and c starts null until the writer sets them.
 */
package com.bumptech.glide.manager

/**
 * The outcome of writing one scan result (ScanResultWriter.evaluateScan, kind 0): a the app is
 * already on the privacy approved list, b its privacy result changed since it was approved, c the
 * scan history entry written for it (the alert message), if any.
 */
class ScanEvaluationResult(@JvmField val kind: Int) {
    @JvmField
    var a: Boolean = false

    @JvmField
    var b: Boolean = false

    @JvmField
    var c: Any? = null
}
