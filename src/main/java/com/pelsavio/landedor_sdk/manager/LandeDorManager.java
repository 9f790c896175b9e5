/*
 * Keeps one process-wide instance holding the application context and the app's handler.
 * initWithApplicationContext must run first: while the context is null, getRemoteConnected returns
 * false and uploadLogs returns at once. checkLandedorEntryShow reports its answer to the handler,
 * and uploadLogs sends files on a thread of its own.
 */
package com.pelsavio.landedor_sdk.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.pelsavio.landedor_sdk.service.ChatClient;
import com.pelsavio.landedor_sdk.tmms.TmmsInteractor;
import com.pelsavio.landedor_sdk.util.SpUtil;
import com.pelsavio.landedor_sdk.watcher.LandeDorInteractHandler;

import java.io.File;

/**
 * Entry of the chat SDK: holds the app context and the app's handler, and tells the app whether
 * the chat entry shows.
 */
public class LandeDorManager {
    private static final String TAG = "LandeDorManager";
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final LandeDorManager INSTANCE = new LandeDorManager();

    private Context context;
    private LandeDorInteractHandler interactHandler;

    public static LandeDorManager getInstance() {
        return INSTANCE;
    }

    public void initWithApplicationContext(Context context) {
        // Only the application context is kept, so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void setASInteractHandler(LandeDorInteractHandler handler) {
        this.interactHandler = handler;
    }

    public LandeDorInteractHandler getInteractHandler() {
        return interactHandler;
    }

    public boolean getRemoteConnected() {
        // False before initialisation, or when the stored flag was never written.
        return context != null && SpUtil.instance(context).getBoolean("remoteConnected", false);
    }

    /**
     * The entry shows when a chat server is set.
     */
    public void checkLandedorEntryShow() {
        // A null or empty server counts as not set.
        boolean show = !TextUtils.isEmpty(TmmsInteractor.getASServer());
        Log.d(TAG, "checkLandedorEntryShow: " + show);
        // With no handler set, the result is only logged.
        if (interactHandler != null) {
            interactHandler.onLandedorEntryShow(show);
        }
    }

    /**
     * Sends the files of the log folder to the chat server, for the session in progress.
     */
    public void uploadLogs(final String logPath) {
        if (context == null || TextUtils.isEmpty(logPath)) {
            return;
        }
        // The token is read once, before the thread starts, so every file goes with the same
        // session token.
        final String token = SpUtil.instance(context).getString("sessionToken");
        new Thread(() -> {
            File dir = new File(logPath);
            // A path to a plain file is sent as a single file; listFiles returns null when the
            // folder cannot be read, and then nothing is sent.
            File[] files = dir.isDirectory() ? dir.listFiles() : new File[]{dir};
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (file.isFile()) {
                    // A failure is logged and the loop goes on, so one bad file does not stop the
                    // rest.
                    try {
                        new ChatClient().uploadLog(token, file);
                    } catch (Exception e) {
                        Log.e(TAG, "uploadLogs: " + e);
                    }
                }
            }
        }).start();
    }
}
