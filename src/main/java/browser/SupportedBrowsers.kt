/*
 * packages is a fixed list of browser package names, and @JvmField lets Java read it directly as
 * SupportedBrowsers.packages.
 */
package browser

/**
 * Browsers whose pages browsing protection checks.
 */
object SupportedBrowsers {
    @JvmField
    val packages = arrayOf(
        "com.android.chrome",
        "com.chrome.beta",
        "com.chrome.dev",
        "com.sec.android.app.sbrowser",
        "org.mozilla.firefox",
        "com.microsoft.emmx",
        "com.opera.browser",
        "com.brave.browser",
        "com.android.browser"
    )
}
