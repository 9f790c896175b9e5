/*
 * Both calls carry a single int from the running scan.
 */
package progress;

/**
 * Listener of a running scan, kept in ScanAgent.pendingItems: told each new progress percent and
 * each new scan status.
 */
public interface ProgressCallback {
    void onProgress(int step);

    void onComplete(int percent);
}
