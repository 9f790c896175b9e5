/*
 * Answers whether scans can run by asking the engine held in ScanEngineHolder.
 */
package marsinit;

import com.pelsavio.mars.marssdk.scan.ScanEngine;

import app.scheduler.ScanEngineHolder;

/**
 * Whether the scan engine has loaded a pattern (at least its initial one), so scans can run.
 */
public final class PatternState {
    private PatternState() {
    }

    public static boolean isInitPatternLoaded() {
        ScanEngine engine = ScanEngineHolder.getEngine();
        // When the holder has no engine yet, the answer is false rather than an error.
        return engine != null && engine.isPatternLoaded();
    }
}
