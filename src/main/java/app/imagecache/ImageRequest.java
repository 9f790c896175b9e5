package app.imagecache;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Carries a cache key, its target view and the bitmap for it.
 */
public final class ImageRequest {
    public String key;
    public ImageView imageView;
    public Bitmap bitmap;
}
