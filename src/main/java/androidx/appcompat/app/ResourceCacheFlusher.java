/*
 * A static helper that cannot be instantiated. Its method a removes every entry from the given
 * LongSparseArray in place.
 */
package androidx.appcompat.app;

import android.util.LongSparseArray;

/** Resource cache flush helper: empties a LongSparseArray of cached entries. */
public final class ResourceCacheFlusher {

    private ResourceCacheFlusher() {
    }

    public static void a(LongSparseArray<?> cache) {
        cache.clear();
    }
}
