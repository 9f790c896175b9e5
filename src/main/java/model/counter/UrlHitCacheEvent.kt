/*
 * Immutable carrier of six values for a URL check answered from the cache. Two Ints and four
 * nullable Strings are each returned unchanged by their Java-style getter, in constructor order.
 */
package model.counter

/**
 * A URL check was answered from the local cache (posted on the EventBus; WtpEventObserver tracks
 * it): the host, the app or domain, the protocol or address, the category, the score and the
 * check method, in the tracker's order.
 */
class UrlHitCacheEvent(
    private val url: String?,
    private val title: String?,
    private val referrer: String?,
    private val score: Int,
    private val timestamp: Int,
    private val count: String?
) {
    fun getUrl(): String? = url
    fun getTitle(): String? = title
    fun getReferrer(): String? = referrer
    fun getScore(): Int = score
    fun getTimestamp(): Int = timestamp
    fun getCount(): String? = count
}
