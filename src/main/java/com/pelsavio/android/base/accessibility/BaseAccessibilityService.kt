/*
 * Keeps the package of the window most recently brought to the front in one volatile static field,
 * so code on any thread can ask whether a given app is in front. Subclasses must call this event
 * handler through super for the value to stay current.
 */
package com.pelsavio.android.base.accessibility

import android.accessibilityservice.AccessibilityService
import android.view.accessibility.AccessibilityEvent

/**
 * The app's accessibility services: they follow which app is in the foreground.
 */
open class BaseAccessibilityService : AccessibilityService() {

    override fun onAccessibilityEvent(event: AccessibilityEvent) {
        if (event.eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            val pkg = event.packageName?.toString()
            // An event with a null or empty package leaves the last known package in place rather
            // than clearing it.
            if (!pkg.isNullOrEmpty()) {
                foregroundPackage = pkg
            }
        }
    }

    override fun onInterrupt() {
    }

    companion object {
        /** The package of the window last brought to the front. */
        @JvmStatic
        @Volatile
        var foregroundPackage: String? = null

        @JvmStatic
        fun isForeground(pkg: String?): Boolean = pkg != null && pkg == foregroundPackage
    }
}
