/*
 * Runs the copy on AsyncTask's background thread and hands the result to the callback on the main
 * thread in onPostExecute. A failure at any step yields null, and then the callback is skipped, so
 * callers only ever get a usable copy's address.
 */
package com.pelsavio.landedor_sdk.task;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a picture (params[0], a file:// address; params[1] the caller's tag) into the chat's
 * own folder and hands the copy's address to the callback.
 */
public class FileCopyAsyncTask extends AsyncTask<String, Void, String> {
    private static final String TAG = "FileCopyAsyncTask";

    public interface Callback {
        void onFileCopied(Context context, String url);
    }

    private final Context context;
    private final Callback callback;

    public FileCopyAsyncTask(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        Uri source = Uri.parse(params[0]);
        // A "LandeDor" folder in the app's private files area, created on demand; if it cannot be
        // created, the task fails with null.
        File dir = new File(context.getFilesDir(), "LandeDor");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // A millisecond prefix keeps two copies of the same picture apart, so "a.jpg" becomes
        // "<millis>_a.jpg".
        File target = new File(dir, System.currentTimeMillis() + "_" + new File(source.getPath()).getName());
        // "file" addresses are opened directly and every other scheme goes through the
        // ContentResolver. Both streams close when the block ends.
        try (InputStream in = "file".equals(source.getScheme())
                ? new FileInputStream(source.getPath()) : context.getContentResolver().openInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // params[1] appears only in this log line and is optional.
            Log.e(TAG, (params.length > 1 ? params[1] : "") + " copy failed: " + e);
            return null;
        }
        return Uri.fromFile(target).toString();
    }

    @Override
    protected void onPostExecute(String url) {
        // A null url means the copy failed; the caller gets no call in that case.
        if (url != null && callback != null) {
            callback.onFileCopied(context, url);
        }
    }
}
