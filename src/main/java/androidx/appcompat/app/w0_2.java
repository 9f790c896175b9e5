package androidx.appcompat.app;

import android.util.LongSparseArray;

/** Resource cache flush helper: empties a LongSparseArray of cached entries. */
public final class w0_2 {

    private w0_2() {
    }

    public static void a(LongSparseArray<?> cache) {
        cache.clear();
    }
}
