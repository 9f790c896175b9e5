/*
 * Watches Google Play's accessibility events and waits until a burst of them has been quiet for
 * 500 ms. It then inspects the active window for an Install button and posts a ToastEvent. The
 * pending delayed task is kept so that each new event replaces it. lastHinted remembers the page
 * that last got the hint, so the same page isn't hinted twice.
 */
package com.pelsavio.tmmssuite.scan.internal.gpblocker

import android.accessibilityservice.AccessibilityService
import android.os.Handler
import android.os.Looper
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import com.pelsavio.tmmssuite.consumer.main.ui.DelayedAction
import model.counter.ToastEvent
import org.greenrobot.eventbus.EventBus

/**
 * The pre-install check's accessibility service: while an app page of Google Play with an
 * "Install" button is in front, the pre-install hint is asked for (ToastEvent), once per page.
 */
class GooglePlayAccessibility : AccessibilityService() {
    private val handler = Handler(Looper.getMainLooper())
    private var pending: Runnable? = null
    /**
     * Key of the page that got the hint. It is reset to null when a Play screen has no Install
     * button, so coming back to an app page hints again.
     */
    private var lastHinted: CharSequence? = null

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        if (event == null || !isGooglePlay(event.packageName?.toString())) return
        // Content changes come in bursts: the page is looked at once it settles.
        pending?.let { handler.removeCallbacks(it) }
        val task = DelayedAction(this, 12)
        pending = task
        handler.postDelayed(task, 500L)
    }

    override fun onInterrupt() {
    }

    override fun onDestroy() {
        // The pending task is removed so that no check runs after the service is gone.
        pending?.let { handler.removeCallbacks(it) }
        super.onDestroy()
    }

    private fun findInstallButton(node: AccessibilityNodeInfo?): AccessibilityNodeInfo? {
        node ?: return null
        val nodes = node.findAccessibilityNodeInfosByText("Install")
        // Takes the first match that is clickable or whose class name contains Button, which skips
        // plain text that only mentions Install.
        return nodes?.firstOrNull { it.isClickable || it.className?.toString()?.contains("Button") == true }
    }

    companion object {
        const val GOOGLE_PLAY = "com.android.vending"

        @JvmStatic
        fun isGooglePlay(packageName: String?): Boolean = GOOGLE_PLAY == packageName

        /** Looks at the settled Play page: an app page with an "Install" button gets the hint. */
        @JvmStatic
        fun runPendingCheck(service: GooglePlayAccessibility) {
            service.pending = null
            val root = try {
                service.rootInActiveWindow
            } catch (e: Exception) {
                null
            } ?: return
            // The package is checked again because another app may be in front once the delay has
            // passed.
            if (!isGooglePlay(root.packageName?.toString())) return
            val install = service.findInstallButton(root)
            if (install == null) {
                service.lastHinted = null
                return
            }
            // The page key is the root's text or description; without either it is built from the
            // button, e.g. "install#12345" when the button has no resource id.
            val page = root.text ?: root.contentDescription
                ?: "${install.viewIdResourceName ?: "install"}#${install.hashCode()}"
            if (page == service.lastHinted) return
            service.lastHinted = page
            EventBus.getDefault().post(ToastEvent(GOOGLE_PLAY))
        }
    }
}
