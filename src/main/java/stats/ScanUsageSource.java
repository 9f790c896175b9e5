/*
 * Contract for the scan_usage counts: insertTorriLio adds one scan record, the report reads one
 * map per measure for a window between start and end, and deleteBefore prunes older records.
 */
package stats;

import java.util.HashMap;

/**
 * Source of the scan usage counts (scan_usage) that the protection report reads.
 */
public interface ScanUsageSource {
    void insertTorriLio(int scanCount, int concerns, int highRiskConcerns, int fixed, long scanTime, String type);

    HashMap getFixedByTime(long start, long end);

    HashMap getScanCountByTime(long start, long end);

    HashMap getHighRiskByTime(long start, long end);

    HashMap getConcernsByTime(long start, long end);

    void deleteBefore(long time);

    HashMap getRecordedInstallTime();
}
