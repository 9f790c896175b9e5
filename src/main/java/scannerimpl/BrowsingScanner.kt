/*
 * Keeps the scanner's context per instance, and the shared GUID, data source and watched browser
 * list in static fields.
 */
package scannerimpl

import android.content.Context

/**
 * Browsing protection: which browsers are watched, and the device GUID and data source that the
 * URL-rating requests carry. init is called by MainService once these are set.
 */
class BrowsingScanner {
    @Volatile
    var context: Context? = null
        private set

    val isInitialized: Boolean
        get() = context != null

    fun init(context: Context) {
        // Keeps the application context rather than the one passed in, so a passed Activity is not
        // held; after this call isInitialized is true.
        this.context = context.applicationContext
    }

    companion object {
        @JvmField
        var guid: String? = null

        @JvmField
        var dataSource: Any? = null

        @JvmField
        var apps: List<String> = emptyList()
    }
}
