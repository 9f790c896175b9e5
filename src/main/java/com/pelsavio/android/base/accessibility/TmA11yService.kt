/*
 * Finds the page address shown by a watched browser and hands each newly seen address to the web
 * protection check. Every event first updates the shared foreground package through the base
 * class, then is dropped unless it comes from a browser in BrowsingScanner.apps. The address is
 * taken from known address-bar views in the active window, with the event's own text as a
 * fallback. A per-package record of the last address stops repeated events for the same page from
 * checking it twice. The static helpers report whether the system has bound the service and
 * whether the user has enabled it.
 */
package com.pelsavio.android.base.accessibility

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.Utils
import com.pelsavio.tmmssuite.wtp.WtpManager
import scannerimpl.BrowsingScanner

/**
 * The app's accessibility service: web guard reads the address bar of the browsers it watches
 * (BrowsingScanner.apps) and checks each page opened. Its connection state goes to MainService
 * (local broadcast ACTION_ACCESSIBILITY_STATUS_CHANGED, extra EXTRA_STATUS).
 */
class TmA11yService : BaseAccessibilityService() {

    override fun onServiceConnected() {
        super.onServiceConnected()
        // The instance is set on connect and cleared on unbind and on destroy, so isConnected and
        // isServiceRunning reflect whether the service is currently bound.
        instance = this
        Utils.logWarningTagged(TAG, "connected")
        sendStatus(true)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        instance = null
        Utils.logWarningTagged(TAG, "unbind")
        sendStatus(false)
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        instance = null
        super.onDestroy()
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent) {
        // The base class runs first so the foreground package is updated for every event,
        // including events from apps that are not watched.
        super.onAccessibilityEvent(event)
        val pkg = event.packageName?.toString() ?: return
        if (!BrowsingScanner.apps.contains(pkg)) return
        val url = findUrl(pkg, event) ?: return
        // Only a change of address triggers a check. If one page fires ten events, the first
        // stores the address and calls checkUrl, and the other nine match lastUrls and stop here.
        if (url != lastUrls[pkg]) {
            lastUrls[pkg] = url
            WtpManager.getInstance().checkUrl(pkg, url)
        }
    }

    /** The text of the browser's address bar, or else of the event, when it looks like an address. */
    private fun findUrl(pkg: String, event: AccessibilityEvent): String? {
        val texts = ArrayList<CharSequence>()
        try {
            // rootInActiveWindow can be null, for example when the window content cannot be read.
            // Any exception is logged and the search carries on with the event text.
            val root: AccessibilityNodeInfo? = rootInActiveWindow
            if (root != null) {
                for (id in URL_BAR_IDS) {
                    // A full view id has the form package:id/name, for example
                    // com.example.browser:id/url_bar. Each candidate id is tried, and every match
                    // that has text is collected.
                    root.findAccessibilityNodeInfosByViewId("$pkg:id/$id")?.forEach { node -> node.text?.let { texts.add(it) } }
                }
            }
        } catch (e: Exception) {
            Utils.logNoticeTagged(TAG, "read url bar failed: " + e.message)
        }
        // Event text goes after the address-bar text, so an address found in the bar always wins
        // over one taken from the event.
        texts.addAll(event.text)
        for (text in texts) {
            val candidate = text.toString().trim()
            // The first trimmed text that passes looksLikeUrl is returned. If none passes, null is
            // returned and the event is ignored.
            if (looksLikeUrl(candidate)) return candidate
        }
        return null
    }

    private fun sendStatus(connected: Boolean) {
        val intent = Intent("ACTION_ACCESSIBILITY_STATUS_CHANGED")
        intent.putExtra("EXTRA_STATUS", connected)
        // The broadcast goes through LocalBroadcastManager, so only receivers inside this app see
        // the status change.
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    companion object {
        private const val TAG = "TmA11yService"

        /** The address bar views of the watched browsers. */
        private val URL_BAR_IDS = arrayOf("url_bar", "location_bar_edit_text", "mozac_browser_toolbar_url_view", "url_field", "url")

        /**
         * This map is static, keyed by browser package and never cleared, so it outlives any
         * single connection of the service.
         */
        private val lastUrls = HashMap<String, String>()

        @JvmField
        @Volatile
        var instance: TmA11yService? = null

        @JvmStatic
        fun isConnected(): Boolean = instance != null

        @JvmStatic
        fun isServiceRunning(context: Context?): Boolean = instance != null

        /** Whether the user turned this service on in the accessibility settings. */
        @JvmStatic
        fun isServiceEnabled(context: Context): Boolean {
            // The setting is a colon-separated list of flattened component names. A null value,
            // which means no service is enabled, returns false.
            val enabled = Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
                ?: return false
            val component = ComponentName(context, TmA11yService::class.java)
            // Each entry is parsed back into a ComponentName and compared in full, so a service
            // with the same class name in a different package does not count as a match.
            return enabled.split(':').any { ComponentName.unflattenFromString(it) == component }
        }

        @JvmStatic
        fun isEnabled(context: Context): Boolean = isServiceEnabled(context)

        @JvmStatic
        fun looksLikeUrl(text: String): Boolean =
            text.isNotEmpty() && !text.contains(' ') && text.contains('.') && !text.startsWith(".") && !text.endsWith(".")
    }
}
