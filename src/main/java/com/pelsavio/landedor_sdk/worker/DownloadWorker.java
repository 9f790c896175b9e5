/*
 * A WorkManager job that streams a chat media file from its URL straight into the shared
 * MediaStore. Input "type" chooses both the collection and the folder, and any value other than 0
 * is treated as video. Success is returned only after the whole body was copied; a missing url, a
 * non-200 response, a failed insert and any exception all return failure, which WorkManager does
 * not retry.
 */
package com.pelsavio.landedor_sdk.worker;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves a picture (type 0) or video (type 1) of the chat, input "url", into the phone's
 * Pictures or Movies.
 */
public class DownloadWorker extends Worker {
    private static final String TAG = "DownloadWorker";

    public DownloadWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        String url = getInputData().getString("url");
        int type = getInputData().getInt("type", 0);
        if (url == null) {
            return Result.failure();
        }
        // A path ending in b.jpg gives the name b.jpg; a URL with no path segment falls back to
        // the current time in milliseconds.
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null) {
            name = String.valueOf(System.currentTimeMillis());
        }
        ContentResolver resolver = getApplicationContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, type == 0 ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES);
        Uri collection = type == 0 ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Checked before the MediaStore entry is created, so a failed request leaves no empty
            // entry behind.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return Result.failure();
            }
            Uri target = resolver.insert(collection, values);
            if (target == null) {
                return Result.failure();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = resolver.openOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                // Copies 8 KB at a time until read() signals the end of the stream.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return Result.success();
        } catch (Exception e) {
            Log.e(TAG, "download failed: " + e);
            return Result.failure();
        } finally {
            // Runs on every path, including the early failure returns inside the try.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
