/*
 * A plain mutable holder that the URL checks fill field by field; every string starts null.
 */
package app.feature

/**
 * A URL to check: as given (originalUrl), without the scheme (fullUrl), its host and port, and
 * the forms the checks look up: url (host and path, for the rating server and cache),
 * matchUrl (for the approved and blocked lists) and whiteUrl (for the temporary white list).
 */
class UrlInfo {
    @JvmField var url: String? = null
    @JvmField var fullUrl: String? = null
    @JvmField var originalUrl: String? = null
    @JvmField var host: String? = null
    /**
     * port starts at 80 and isCustomPort at false, so an untouched instance reads as the default
     * HTTP port.
     */
    @JvmField var port: Int = 80
    @JvmField var isCustomPort: Boolean = false
    @JvmField var matchUrl: String? = null
    @JvmField var whiteUrl: String? = null
    /** Whether the cache keeps the rating under the whole URL rather than the host. */
    @JvmField var cacheFlag: Boolean = false
}
