/*
 * Immutable carrier of seven values for a URL rated by the server, each returned unchanged by a
 * Java-style getter. It matches UrlHitCacheEvent except for the extra Int input at the end.
 */
package model.counter

/**
 * A URL was rated by the rating server (posted on the EventBus; WtpEventObserver tracks it): the
 * URL, the asking app, its protocol, the category, the score, the check method and the padlock
 * state, in the tracker's order.
 */
class UrlRatingEvent(
    private val url: String?,
    private val title: String?,
    private val referrer: String?,
    private val score: Int,
    private val timestamp: Int,
    private val count: String?,
    private val input: Int
) {
    fun getUrl(): String? = url
    fun getTitle(): String? = title
    fun getReferrer(): String? = referrer
    fun getScore(): Int = score
    fun getTimestamp(): Int = timestamp
    fun getCount(): String? = count
    fun getInput(): Int = input
}
