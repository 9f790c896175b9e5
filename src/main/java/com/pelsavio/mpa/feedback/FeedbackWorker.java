/*
 * Drains queued FeedbackItems into packaged files in the FeedbackCache folder. Each item is
 * checked, written by FeedbackArchiver as Mpa_<token>.pb, saved as a FeebackData row and reported
 * to its listener, after which the folder is trimmed to a size limit. Unmounted storage or a
 * missing cache folder fails every queued item with code 3. A file or I/O error fails the current
 * item and all remaining ones, removes the partial file and ends the run. Validation failures
 * report a code for that item only, and the loop moves on.
 */
package com.pelsavio.mpa.feedback;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.pelsavio.mpa.SafetyNetRecoveryHelper;

import compare.IndexedComparator;

import app.worker.DatabaseHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Future;

import app.misc2.CrossPromotionUtils;
import app.security.SecurityUtils;
import app.misc.MultiPurposeHandler;
import util.LogUtils;

public final class FeedbackWorker implements Runnable {
    public static final String TAG = LogUtils.getLogTag(FeedbackWorker.class);

    /**
     * Thread-safe queue; run stops as soon as it finds the queue empty, so items added after that
     * need another run.
     */
    public final ConcurrentLinkedQueue<FeedbackItem> queue = new ConcurrentLinkedQueue<>();
    public final FeedbackCache cache;
    public Future<?> future;

    public FeedbackWorker(FeedbackCache cache) {
        this.cache = cache;
    }

    @Override
    public final void run() {
        // Storage counts as usable only in the MEDIA_MOUNTED state, so a read-only mount fails as
        // well.
        final boolean sdcardValid = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!sdcardValid) {
            failRemaining(3);
        }
        if (!sdcardValid) {
            if (CrossPromotionUtils.scamCheckEnabled) {
                Log.d(TAG, "Sdcard is not mounted, all add tasks failed");
            }
            return;
        }
        while (!queue.isEmpty()) {
            String fileName;
            FeedbackItem item = queue.poll();
            // For token "abc" the cache file is Mpa_abc.pb, so two items with the same token map
            // to the same file name.
            fileName = "Mpa_" + item.token + ".pb";
            FeedbackCache c = cache;
            File cacheDir = c.getCacheDir();
            if (cacheDir == null) {
                failRemaining(3);
                return;
            }
            Log.d("dump", "add file -> " + item.data);

            Context context = c.context;
            // When the item's data equals the path from SecurityUtils.getLastProtoFile, the cache
            // file path is also handed to SafetyNetRecoveryHelper after this item is processed.
            boolean dump = TextUtils.equals(item.data, SecurityUtils.getLastProtoFile(context));

            File file = new File(cacheDir, fileName);
            Log.d("dump", "cache file -> " + file.getAbsolutePath());

            try {
                if (item.type == 3) {
                    // text items are stored as "title|content"
                    final String text = item.data;
                    // Splits at the first "|", so "Hi|a|b" gives title "Hi" and content "a|b".
                    final int pos = text.indexOf("|");
                    final String title = text.substring(0, pos);
                    final String content = text.substring(pos + 1);
                    boolean valid = true;
                    if (TextUtils.isEmpty(text)) {
                        notifyFailure(item, 8);
                        valid = false;
                    }
                    if (valid) {
                        FeedbackArchiver.writeTextFeedback(title, content, item.key, file);
                        saveRecord(item, fileName, false);
                        trimCache();
                    }
                } else {
                    boolean valid = false;
                    File fileOrDir;
                    // Type 2 must be an existing regular file of 1 to 1048576 bytes (0x100000). A
                    // missing path gives code 2, a non-file gives 7, an empty file gives 8 and a
                    // larger file gives 9.
                    if (item.type == 2) {
                        fileOrDir = new File(item.data);
                        int errorCode = 0;
                        if (!fileOrDir.exists()) {
                            errorCode = 2;
                        } else if (!fileOrDir.isFile()) {
                            errorCode = 7;
                        } else {
                            long len = fileOrDir.length();
                            if (len <= 0) {
                                errorCode = 8;
                            } else {
                                if (len > 0x100000) {
                                    errorCode = 9;
                                } else {
                                    valid = true;
                                }
                            }
                        }
                        if (!valid) {
                            notifyFailure(item, errorCode);
                        }
                    } else {
                        fileOrDir = new File(item.data);
                        // Any type other than 2 and 3 is treated as a folder and checked by
                        // isFileValid.
                        valid = isFileValid(fileOrDir, item);
                    }
                    if (valid) {
                        FeedbackArchiver.buildPackage(fileOrDir, item.key, file);
                        saveRecord(item, fileName, true);
                        trimCache();

                    }
                }
                // Runs whenever the data matched, including when validation failed and nothing was
                // packaged.
                if (dump) SafetyNetRecoveryHelper.getInstance(context).saveEntry(file.getAbsolutePath());
                continue;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                notifyFailure(item, 1);
                failRemaining(1);
                // Removes the partly written file so the failed package leaves nothing behind in
                // the folder.
                if (!file.exists()) break;
                file.delete();
                break;
            } catch (IOException e) {
                e.printStackTrace();
                notifyFailure(item, 5);
                failRemaining(5);
                if (!file.exists()) break;
                file.delete();
                break;
            }
        }
    }

    /**
     * Inserts the row and logs it when enabled, then reports success to the listener with the
     * item's original data as fileName.
     */
    public final void saveRecord(FeedbackItem item, String fileName, boolean includeFile) {
        // save db record
        final FeedbackRecord record;
        // File and folder items keep their data path in extra with type item.type - 1; text items
        // store type 2 and an empty extra.
        if (includeFile) {
            record = new FeedbackRecord(item.token, fileName, item.type, item.data);
        } else {
            record = new FeedbackRecord(item.token, fileName, 3, "");
        }

        MultiPurposeHandler dbHelper = cache.dbHelper;
        final ContentValues values = new ContentValues(4);
        values.put("token", record.token);
        values.put("file_name", record.fileName);
        values.put("type", record.type);
        values.put("extra", record.extra);
        ((DatabaseHelper) dbHelper.target).getWritableDatabase().insert("FeebackData", null, values);
        if (CrossPromotionUtils.scamCheckEnabled) {
            String info = new StringBuilder()
                    .append("Success to add data, token:")
                    .append(item.token)
                    .append(" data:")
                    .append(item.type == 3 ? "" : item.data)
                    .toString();
            Log.d(TAG, info);
        }
        FeedbackListener listener = item.listener;
        if (listener != null) {
            FeedbackResult result = new FeedbackResult();
            result.fileName = item.data;
            result.success = true;
            listener.onResult(result);
        }
    }

    /**
     * Keeps the .pb packages in the cache folder near a 5242880-byte (5 MiB) limit, first deleting
     * any entry that is not a .pb regular file. When the .pb total exceeds the limit, files are
     * deleted in the order set by the IndexedComparator, each with its database row, until more
     * than 2621440 bytes are gone. Example: 6 MiB of packages loses files until over 2.5 MiB is
     * freed, leaving under 3.5 MiB.
     */
    public final void trimCache() {
        FeedbackCache c = cache;
        File cacheDir = c.getCacheDir();
        if (cacheDir == null) {
            return;
        }
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        long totalSize = 0;
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".pb")) {
                totalSize += file.length();
            } else {
                file.delete();
            }
        }
        final long maxCacheSize = 5242880L;
        if (totalSize > maxCacheSize) {
            long deleteSize = 0;
            // Listed again because the first pass may have deleted entries.
            File[] cacheFiles = cacheDir.listFiles();
            if (cacheFiles == null) {
                return;
            }
            Arrays.sort(cacheFiles, new IndexedComparator(this, 4));
            for (File cacheFile : cacheFiles) {
                deleteSize += cacheFile.length();
                cacheFile.delete();
                String name = cacheFile.getName();
                // find and delete feedback record
                MultiPurposeHandler dbHelper = c.dbHelper;
                final Cursor cursor = ((DatabaseHelper) dbHelper.target).getReadableDatabase()
                        .query("FeebackData", new String[]{"token", "retry_num", "type", "extra"}, "file_name=?", new String[]{name}, null, null, null);
                FeedbackRecord record = null;
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String token = cursor.getString(cursor.getColumnIndex("token"));
                    int retryNum = cursor.getInt(cursor.getColumnIndex("retry_num"));
                    int fileType = cursor.getInt(cursor.getColumnIndex("type"));
                    String extra = cursor.getString(cursor.getColumnIndex("extra"));
                    cursor.close();
                    record = new FeedbackRecord(retryNum, token, fileType, name, extra);
                }
                if (record != null) {
                    // The row is deleted by token, and the eviction is logged with code 6.
                    dbHelper.deleteFeedback(record.token);
                    FeedbackCache.logSendError(record, 6);
                }
                // stop once more than half of the cache limit has been deleted
                if (deleteSize > maxCacheSize / 2) {
                    break;
                }
            }
        }
    }

    /**
     * A folder qualifies when it exists, is a directory and its direct regular files total 1 to
     * 1048576 bytes; subfolders are not counted. A failure is reported to the listener before
     * returning false, using codes 2, 7, 8 or 9 as in the single-file check.
     */
    public static boolean isFileValid(File fileOrDir, FeedbackItem item) {
        int errorCode = 0;
        if (!fileOrDir.exists()) {
            errorCode = 2;
        } else if (!fileOrDir.isDirectory()) {
            errorCode = 7;
        } else {
            long size = 0;
            final File[] files = fileOrDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        size += file.length();
                    }
                }
            }
            if (size <= 0) {
                errorCode = 8;
            } else if (size > 1024 * 1024) {
                errorCode = 9;
            } else {
                return true;
            }
        }
        notifyFailure(item, errorCode);
        return false;
    }

    /**
     * For text items, the log shows neither the data nor the code, since both sit in the same
     * conditional branch; the listener, if any, still receives the code.
     */
    public static void notifyFailure(FeedbackItem item, int errorCode) {
        if (CrossPromotionUtils.scamCheckEnabled) {
            String info = new StringBuilder()
                    .append("Faild to add data, token:")
                    .append(item.token)
                    .append(" data:")
                    .append(
                    item.type == 3 ? "" : item.data + " errorCode:" + errorCode
            ).toString();
            Log.d(TAG, info);
        }
        FeedbackListener listener = item.listener;
        if (listener != null) {
            FeedbackResult result = new FeedbackResult();
            result.fileName = item.data;
            result.success = false;
            result.errorCode = errorCode;
            listener.onResult(result);
        }
    }

    /**
     * Empties the queue, reporting each item with the same code.
     */
    public final void failRemaining(int errorCode) {
        while (!queue.isEmpty()) {
            FeedbackItem item = queue.poll();
            notifyFailure(item, errorCode);
        }
    }
}
