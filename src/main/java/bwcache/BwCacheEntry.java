/*
 * A pair fixed at construction, with both fields final.
 */
package bwcache;

import web.urlfilter.UrlPatternRegistry;

/**
 * The compiled approved/blocked list of one list type: its registry (lock it while changing the
 * list) and the list type that keys the list in it.
 */
public final class BwCacheEntry {
    public final UrlPatternRegistry cache;
    public final int type;

    public BwCacheEntry(UrlPatternRegistry cache, int type) {
        this.cache = cache;
        this.type = type;
    }

    /**
     * Same as the constructor with the arguments reversed: type first, then cache.
     */
    public static BwCacheEntry of(int type, UrlPatternRegistry cache) {
        return new BwCacheEntry(cache, type);
    }
}
