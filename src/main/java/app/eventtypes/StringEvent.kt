/*
 * Wraps one string for posting; two events are equal when their strings are equal.
 */
package app.eventtypes

data class StringEvent(val value: String)
