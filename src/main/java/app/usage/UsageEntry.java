/*
 * Holds one immutable wrs_usage row: an id string, check and block counts, a check time and a
 * package name.
 */
package app.usage;

import java.util.UUID;

public final class UsageEntry {
    public final int blockCount;
    public final long checkTime;
    public final int checkCount;
    public final String packageName;
    public final String uuid;

    /**
     * Used for new rows: each call gets a fresh random UUID string as its id.
     */
    public UsageEntry(int checkCount, int blockCount, long checkTime, String packageName) {
        this.uuid = UUID.randomUUID().toString();
        this.checkCount = checkCount;
        this.blockCount = blockCount;
        this.checkTime = checkTime;
        this.packageName = packageName;
    }

    @Override
    public final String toString() {
        // Leaves out uuid, so entries that differ only by id print the same.
        return "mCheckCount: " + this.checkCount + ", mBlockCount: " + this.blockCount + ", mCheckTime: " + this.checkTime + ", mPkgName: " + this.packageName;
    }

    /**
     * Used when reading rows back; it keeps the stored _id, which may be null.
     */
    public UsageEntry(String uuid, int checkCount, int blockCount, long checkTime, String packageName) {
        this.uuid = uuid;
        this.checkCount = checkCount;
        this.blockCount = blockCount;
        this.checkTime = checkTime;
        this.packageName = packageName;
    }
}
