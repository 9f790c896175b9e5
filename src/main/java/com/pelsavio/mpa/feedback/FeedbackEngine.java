/*
 * Bridges to the native feedback engine. The static block loads two native libraries and records
 * the outcome in loaded, and the native methods drive context setup, data blobs and sending. When
 * a send finishes, sendFinishCallback hands the error code to the registered FeedbackEngineSession
 * and wakes the thread waiting on its condition.
 */
package com.pelsavio.mpa.feedback;

import android.util.Log;

import java.util.concurrent.locks.ReentrantLock;

import app.misc2.CrossPromotionUtils;

class FeedbackEngine {
    public static boolean loaded;
    public static SendFinishCallback finishCallback;

    public static boolean isNativeLoaded() {
        // False if either library failed to load; native calls made in that state throw
        // UnsatisfiedLinkError.
        return loaded;
    }

    public static void setSendFinishCallback(SendFinishCallback callback) {
        finishCallback = callback;
    }

    /**
     * The registered callback must be a FeedbackEngineSession. The error code is stored before the
     * condition is signalled under the worker's lock, so the woken thread reads it.
     */
    public static void sendFinishCallback(int errorCode) {
        SendFinishCallback callback = finishCallback;
        if (callback != null) {
            FeedbackEngineSession worker = (FeedbackEngineSession) callback;
            worker.g_state = errorCode;
            ReentrantLock lock = worker.lock;
            // Condition.signal requires holding the associated lock and throws
            // IllegalMonitorStateException otherwise.
            lock.lock();
            worker.workAvailable.signal();
            lock.unlock();
            if (CrossPromotionUtils.scamCheckEnabled) {
                Log.d(FeedbackEngineSession.TAG, "onFinished, errorCode:" + errorCode);
            }
        }
    }

    static {
        try {
            // tmfbeng loads before tmfbeng-jni; if the first load fails, the second is not
            // attempted.
            System.loadLibrary("tmfbeng");
            System.loadLibrary("tmfbeng-jni");
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            loaded = false;
            e.printStackTrace();
        }
    }

    public native static boolean enableLog(boolean useLog);

    public native static String genGUID();

    public native static boolean init();

    public native static boolean deinit();

    public native static boolean setProxy(int type, String host, int port, String user, String pass);

    public native static boolean initCtx(String appId, String appKey, String regionId, String platform, int platformVersion, int docType, int docVersion, int serverStageType, boolean getUiStrings);

    public native static boolean addDataBlob(byte[] userData, int BlobType, boolean bZip);

    public native static boolean startEng(String token, String guid, String filename, String displayName);

    public native static boolean sendData();

    public native static boolean stopEng();
}
