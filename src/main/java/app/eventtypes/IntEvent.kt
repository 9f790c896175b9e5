/*
 * Wraps one int for posting; data class equality compares that value.
 */
package app.eventtypes

data class IntEvent(val value: Int)
