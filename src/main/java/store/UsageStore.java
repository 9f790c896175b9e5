/*
 * Contract for the wrs_usage counts: insert adds one check record, the report reads maps for a
 * from/to time window or for all records, and deleteBefore prunes older records.
 */
package store;

import java.util.HashMap;

/**
 * Source of the web check usage counts (wrs_usage) that the protection report reads.
 */
public interface UsageStore {
    void insert(int checkCount, int blockCount, int thirdCount, int fourthCount, long checkTime, String packageName);

    HashMap getBlockCounts(long from, long to);

    HashMap getCheckCounts(long from, long to);

    HashMap queryRangeStats(long from, long to);

    HashMap queryAllStats();

    HashMap queryRangeDetails(long from, long to);

    void deleteBefore(long checkTime);
}
