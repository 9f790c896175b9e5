package landedor;

import android.util.Log;

import androidx.work.t_2;

import com.google.android.exoplayer2.analytics.LandeDorEntryCheck;
import com.pelsavio.landedor_sdk.VersionInfo;
import com.pelsavio.landedor_sdk.manager.LandeDorManager;
import com.pelsavio.landedor_sdk.tmms.TmmsInteractor;

public abstract class LandeDorUtil {
    private static final String TAG = "LandeDorUtil";

    /**
     * initLandeDor hands this handler to the manager via setASInteractHandler.
     */
    public static final LandeDorHandlerImpl asInteractHandler = new LandeDorHandlerImpl();
    public static final String fullVersion = VersionInfo.getFullVerString();

    public static LandeDorEntryListener entryListener;
    /**
     * These three stay null until LandeDorHelper.initLandeDor assigns them.
     */
    public static t_2 workHandler;
    public static com.google.android.exoplayer2.text.LandeDorHandlerToken textHandler;
    public static LandeDorEntryCheck analyticsHandler;
    /**
     * The session timer's state; set by LandeDorHelper.initLandeDor, session changes are ignored before.
     */
    public static LandeDorState sessionHandler;

    public static void setEntryListenerAndCheck(LandeDorEntryListener listener) {
        entryListener = listener;

        // Catching Error as well keeps a failure inside the entry check from reaching the caller.
        // The listener stays set either way.
        try {
            LandeDorManager.getInstance().checkLandedorEntryShow();
        } catch (Error | Exception error) {
            Log.e(TAG, "checkLandedorEntryShow error", error);
        }
    }

    /**
     * Runs a task of the chat integration on the main thread.
     */
    public static void runTask(Runnable task) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(task);
    }

    /**
     * Sends the debug log folder to support through the chat SDK.
     */
    public static void uploadDebugLog(String logDir, String fileName) {
        Log.d(TAG, "uploadDebugLog: " + logDir + "/" + fileName);
        LandeDorManager.getInstance().uploadLogs(logDir);
    }

    public static void setLogPaths(String zipPath, String bakPath) {
        Log.d(TAG, "setLogPath: zipPath:" + zipPath + ",bakPath:" + bakPath);
        TmmsInteractor.setWorkingLogPath(zipPath);
        TmmsInteractor.setBackupLogPath(bakPath);
    }
}
