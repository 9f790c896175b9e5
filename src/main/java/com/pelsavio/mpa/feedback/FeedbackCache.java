/*
 * Holds the context and database handler that feedback workers share, and lazily creates the
 * folder for packaged feedback files. getCacheDir memoizes that folder, and logSendError writes a
 * debug line for a record when CrossPromotionUtils.scamCheckEnabled is set.
 */
package com.pelsavio.mpa.feedback;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.misc2.CrossPromotionUtils;
import app.misc.MultiPurposeHandler;
import util.LogUtils;

/**
 * Cache folder for feedback archives, file name format: Mpa_{token}.pb
 */
public final class FeedbackCache {
    public static final String TAG = LogUtils.getLogTag(FeedbackCache.class);

    public final MultiPurposeHandler dbHelper;
    public final Context context;
    public final ExecutorService executor = Executors.newCachedThreadPool();
    public File cacheDir = null;

    public FeedbackCache(Context context, MultiPurposeHandler dbHelper) {
        this.context = context;
        this.dbHelper = dbHelper;
    }

    public final File getCacheDir() {
        final File cacheDir = this.cacheDir;
        if (cacheDir == null) {
            try {
                // The folder is mpa/cache under the app's external files directory, created
                // together with any missing parents on first use.
                File dir = new File(context.getExternalFilesDir(null), "/mpa/cache");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Stored only after creation succeeds; if an exception is thrown, the field stays
                // null and the next call tries again.
                this.cacheDir = dir;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.cacheDir;
    }

    public static void logSendError(FeedbackRecord record, int errorCode) {
        if (CrossPromotionUtils.scamCheckEnabled) {
            String info = new StringBuilder()
                    .append("Send error:")
                    .append(errorCode)
                    .append(" file:")
                    .append(record.fileName)
                    .toString();
            Log.d(TAG, info);
        }

    }
}
