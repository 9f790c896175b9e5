/*
 * Declares the reads and writes of the detected table: listing, counting, inserting and finding
 * DetectionTask entries by package, plus three bound write statements.
 */
package welravia;

import java.util.ArrayList;

import detection.DetectionTask;

/**
 * Room DAO of the detected table (VirusDataBase): the threats found and not yet handled.
 * NotificationDao (variant 1) is its implementation.
 */
public interface DetectedDao {
    /**
     * Returns a raw ArrayList, so callers cast its items themselves.
     */
    ArrayList getAllDetected();

    int getDetectedCount();

    void insertDetected(DetectionTask task);

    DetectionTask getDetectedByPackageName(String packageName);

    /** Statement 2 of the detected table, bound to one value. */
    void executeUpdateFlags(String value);

    /** Statement 1 of the detected table, bound to one value. */
    void executeMarkUnread(String value);

    /** Statement 0 of the detected table: empties it. */
    void executeDelete();
}
