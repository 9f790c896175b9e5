package app.imagecache;

import android.graphics.Bitmap;

import android.util.LruCache;

public final class BitmapSizeCache extends LruCache {

    @Override
    protected final int sizeOf(Object key, Object value) {
        Bitmap bitmap = (Bitmap) value;
        // Entry cost in bytes, e.g. a 100×100 ARGB_8888 bitmap costs 400 × 100 = 40000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    public BitmapSizeCache(int maxSize) {
        super(maxSize);
    }
}
