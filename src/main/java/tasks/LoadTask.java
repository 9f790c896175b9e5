/*
 * Each run reads the file twice, first for its size and then for its pixels. It reports back only
 * through the loader's shared cache, callback and permits.
 */
package tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.widget.ImageView;

import app.imagecache.ImageLoader;
import app.imagecache.ImageRequest;

/**
 * Loads one Secret Snap photo for the photo list (kind 18): the file is decoded down to the
 * loader's thumbnail size, kept in its memory cache and handed to the view through the loader's
 * callback. The loader's permit is given back afterwards.
 */
public final class LoadTask implements Runnable {
    public final int kind;
    public final ImageLoader loader;
    public final String path;
    public final ImageView view;

    public LoadTask(int kind, ImageLoader loader, String path, ImageView view) {
        this.kind = kind;
        this.loader = loader;
        this.path = path;
        this.view = view;
    }

    @Override
    public void run() {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight and returns no bitmap, so the
            // sample size is chosen before any pixels are allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // A sample size of 4 decodes each side at a quarter, so a 4000x3000 file becomes
            // 1000x750.
            options.inSampleSize = ImageLoader.calculateInSampleSize(options, loader.reqWidth, loader.reqHeight);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // A null result, such as from an unreadable file, caches nothing and sends nothing to
            // the view.
            if (bitmap != null) {
                loader.memoryCache.put(path, bitmap);
                ImageRequest request = new ImageRequest();
                request.key = path;
                request.imageView = view;
                request.bitmap = bitmap;
                Message message = Message.obtain();
                message.obj = request;
                loader.callback.sendMessage(message);
            }
        } finally {
            // Released in finally, so a failed decode or an exception still frees the permit for
            // the next load.
            loader.executorPermits.release();
        }
    }
}
