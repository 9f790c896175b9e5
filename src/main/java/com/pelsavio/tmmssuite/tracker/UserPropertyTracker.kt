/*
 * These are thin wrappers over FireBaseTracker.setProperty. A boolean is sent as the string "true"
 * or "false", and a removal sends null.
 */
package com.pelsavio.tmmssuite.tracker

import android.content.Context

/**
 * Analytics user properties: which features are on, licence and permission states.
 */
object UserPropertyTracker {
    @JvmStatic
    fun setStringProperty(context: Context, name: String, value: String?) {
        FireBaseTracker.getInstance(context).setProperty(name, value)
    }

    @JvmStatic
    fun setBooleanProperty(context: Context, name: String, value: Boolean) {
        FireBaseTracker.getInstance(context).setProperty(name, if (value) "true" else "false")
    }

    /** A property set to null is removed from the user's properties. */
    @JvmStatic
    fun removeProperty(context: Context, name: String) {
        FireBaseTracker.getInstance(context).setProperty(name, null)
    }

    /** The name of a protection level index: 0 low, 1 normal, 2 high; anything else is custom. */
    @JvmStatic
    fun levelLabel(index: Int): String = when (index) {
        // Only 0, 1 and 2 have fixed names. For example, index 3 and index -1 both fall through to
        // "custom".
        0 -> "low"
        1 -> "normal"
        2 -> "high"
        else -> "custom"
    }
}
