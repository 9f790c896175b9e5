package app.imagecache;

import app.task2.BackgroundTask;
import app.weltetec.MessageHandler;
import debug.DebugLog;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public final class ImageLoader {
    public static ImageLoader instance;

    public final int maxLoadCount = 16;
    public final int reqWidth = 100;
    public final int reqHeight = 100;

    public final Semaphore queueSignal = new Semaphore(0);

    public ExecutorService executor;
    public LinkedList pendingTasks;
    public Semaphore executorPermits;
    public BitmapSizeCache memoryCache;
    public Handler mainHandler;

    public MessageHandler callback;

    public ImageLoader() {
        // The cache limit is an eighth of the heap ceiling, in bytes to match sizeOf; a 256 MB
        // heap gives 32 MB.
        memoryCache = new BitmapSizeCache(((int) Runtime.getRuntime().maxMemory()) / 8);
        executor = Executors.newFixedThreadPool(3); //最大同时并发线程数默认为3
        pendingTasks = new LinkedList();
        // Three permits match the three pool threads.
        executorPermits = new Semaphore(3);

        Thread thread = new Thread(new BackgroundTask(this, 16));
        thread.start();
    }

    public static File getDiskCacheDir(Context context) {
        String dirPath;

        final File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir == null) {
            dirPath = DebugLog.appendAndBuild(new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()), File.separator, "TMMS");
        } else {
            dirPath = externalCacheDir.getPath();
        }

        String state = Environment.getExternalStorageState();
        // Unmounted removable storage falls back to the internal cache dir, overriding either path
        // chosen above.
        if (!Environment.MEDIA_MOUNTED.equals(state) && Environment.isExternalStorageRemovable()) {
            dirPath = context.getCacheDir().getPath();
        }
        return new File(dirPath);
    }

    /**
     * Returns 1 when the image already fits; otherwise the larger rounded ratio, e.g. 400×300
     * against 100×100 gives max(3, 4) = 4. reqWidth and reqHeight must be positive.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int imageHeight = options.outHeight;
        final int imageWidth = options.outWidth;
        int inSampleSize = 1;

        if (imageHeight > reqHeight || imageWidth > reqWidth) {
            final int heightRatio = Math.round((float) imageHeight / (float) reqHeight);
            final int widthRatio = Math.round((float) imageWidth / (float) reqWidth);
            inSampleSize = heightRatio >= widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }
}
