/*
 * One social_usage row: scan count, concerns, fixed count, scan time and a string id.
 */
package app.usage.data;

import java.util.UUID;

public final class SocialUsageRecord {

    public final String uuid;
    public final int scanCount;
    public final int concerns;
    public final int fixed;
    public final long scanTime;

    public SocialUsageRecord(int scanCount, long scanTime, int concerns, int fixed) {
        // New records get a random UUID string as their id.
        this.uuid = UUID.randomUUID().toString();
        this.scanCount = scanCount;
        this.concerns = concerns;
        this.fixed = fixed;
        this.scanTime = scanTime;
    }

    public SocialUsageRecord(int scanCount, long scanTime, String uuid, int concerns, int fixed) {
        // Used for rows read back; the id is taken as stored and may be null.
        this.uuid = uuid;
        this.scanCount = scanCount;
        this.concerns = concerns;
        this.fixed = fixed;
        this.scanTime = scanTime;
    }
}
