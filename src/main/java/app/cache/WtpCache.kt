/*
 * Lookups first copy every stored row into the in-memory map once, then answer from memory; a hit
 * fills the caller's DomainResult, and saving updates the map at once and the table through a
 * DaoWriteTask run by the repository.
 */
package app.cache

import app.Utils
import app.data.store.DaoWriteTask
import app.database.MessageRepository
import app.result.DomainResult
import entities.NoticeEntity
import java.util.UUID

/**
 * The URL rating cache: the rating server's answers by URL and port, kept for [TTL] ms in memory
 * and in the WtpCache table, and the temporary white list (normalized URL -> expiry time) of the
 * pages the user chose to open anyway. Lock the cache object while reading and changing
 * tempWhiteList.
 */
class WtpCache {
    val tempWhiteList = HashMap<String, Long>()
    private val ratings = HashMap<String, NoticeEntity>()
    private var loaded = false

    /**
     * Example: port 80 and "Example.com/a" give "example.com:80" without cacheFlag and
     * "example.com/a:80" with it; a null URL gives ":80".
     */
    private fun key(port: Int, url: String?, cacheFlag: Boolean): String {
        val text = url.orEmpty()
        // Without cacheFlag the rating of a host covers all its pages.
        val part = if (cacheFlag) text else text.substringBefore('/')
        return part.lowercase() + ":" + port
    }

    @Synchronized
    private fun loadOnce() {
        if (loaded) return
        // Set before loading, so a failed load is not tried again and lookups then use only
        // ratings saved since.
        loaded = true
        try {
            @Suppress("UNCHECKED_CAST")
            val rows = MessageRepository.getInstance().dao.getAllCache() as List<NoticeEntity>
            for (row in rows) {
                // Rows are keyed by their URL column, which saveRating fills with the cache key,
                // so they match key's output.
                ratings[row.url.orEmpty()] = row
            }
        } catch (e: Exception) {
            Utils.logNoticeTagged("WtpCache", "load failed: " + e.message)
        }
    }

    /** Fills result from a live cached rating; false when there is none. */
    fun checkRating(port: Int, result: DomainResult, url: String?, cacheFlag: Boolean): Boolean {
        loadOnce()
        val entry = synchronized(this) { ratings[key(port, url, cacheFlag)] } ?: return false
        // An entry expires at dateCreated plus its ttl; e.g. one saved at t lives until just
        // before t + 86,400,000 ms. Only the in-memory copy is dropped here.
        if (entry.dateCreated + entry.ttl <= System.currentTimeMillis()) {
            synchronized(this) { ratings.remove(key(port, url, cacheFlag)) }
            return false
        }
        result.type = entry.type
        result.category = entry.category
        result.score = entry.score
        result.subCategory = entry.level
        result.timestamp = entry.dateCreated
        result.rating = DomainResult.ratingOf(entry.score)
        return true
    }

    /** Keeps the rating server's answer in result for url. */
    fun saveRating(port: Int, result: DomainResult, url: String?, cacheFlag: Boolean) {
        loadOnce()
        val now = System.currentTimeMillis()
        val key = key(port, url, cacheFlag)
        // The URL column holds the cache key (URL or host, and port).
        val entry = NoticeEntity(result.type, result.category, result.subCategory, TTL, now, UUID.randomUUID().toString(),
            key, result.score, if (cacheFlag) 0 else 1)
        // The map is updated under the lock, so a lookup right after sees the new rating whether
        // or not the table write has finished.
        synchronized(this) { ratings[key] = entry }
        val repository = MessageRepository.getInstance()
        repository.execute(DaoWriteTask(2, repository, entry))
    }

    companion object {
        /** How long a rating is kept: one day. */
        const val TTL = 86_400_000L
    }
}
