package util

/**
 * Browser checks of the web guard's block page.
 */
object CommonUtils {
    /** Chrome and its channels: they open the block page from ACTION_VIEW with the page's address. */
    @JvmStatic
    fun isChromeLike(pkg: String?): Boolean =
        pkg == "com.android.chrome" || pkg == "com.chrome.beta" || pkg == "com.chrome.dev" || pkg == "com.chrome.canary"
}
