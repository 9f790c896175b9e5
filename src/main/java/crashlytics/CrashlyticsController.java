/*
 * Moves crash reports in two steps. flush empties cachedReports into reportSender.pending under a
 * lock on cachedReports, and sendCachedReports later moves pending into sent on the given executor
 * under a lock on pending. Both steps leave the source list empty, so each report is moved once.
 */
package crashlytics;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Holds crash reports cached at start-up until the app settings arrive, then hands them to the
 * report sender.
 */
public final class CrashlyticsController {
    public final List<Object> cachedReports = new ArrayList<>();
    public final ReportSender reportSender = new ReportSender();
    public final TaskCompletionSource<Void> completionSource = new TaskCompletionSource<>();

    /** Moves the cached reports into the sender's queue. */
    public static void flush(CrashlyticsController controller) {
        synchronized (controller.cachedReports) {
            controller.reportSender.pending.addAll(controller.cachedReports);
            controller.cachedReports.clear();
        }
    }

    public static final class ReportSender {
        public final List<Object> pending = new ArrayList<>();
        public final List<Object> sent = new ArrayList<>();

        /** Sends the queued reports on the executor; a null session id sends all of them. */
        public void sendCachedReports(String sessionId, Executor executor) {
            // Every queued report moves, whatever sessionId is; the move runs on the executor, so
            // pending may still hold the reports when this method returns.
            executor.execute(() -> {
                synchronized (pending) {
                    sent.addAll(pending);
                    pending.clear();
                }
            });
        }
    }
}
