/*
 * Eviction uses LinkedHashMap: after each insert the map asks removeEldestEntry, and a true answer
 * drops the head entry.
 */
package app

/**
 * A map that keeps at most [maxSize] entries, dropping the eldest (least recently used when
 * [accessOrder] is set, else the first added) when a new one comes.
 */
open class LruCache<K, V>(private val maxSize: Int, accessOrder: Boolean) :
    java.util.LinkedHashMap<K, V>(16, 0.75f, accessOrder) {
    /**
     * Checked after the insert: with maxSize 2, a third put reaches 3 entries and then drops one.
     */
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean = size > maxSize
}
