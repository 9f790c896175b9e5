/*
 * Immutable record of one scan_usage row: the counts from a scan, its time and type, plus a string
 * id.
 */
package app.torrilio;

import java.util.UUID;

public final class TorriLio {
    public final String id;
    public final int scanCount;
    public final int concerns;
    public final int highRiskConcerns;
    public final int fixed;
    public final long scanTime;
    public final String type;

    public TorriLio(int scanCount, int concerns, int highRiskConcerns, int fixed, long scanTime, String type) {
        // A new record gets a random UUID string as its id; the seven-argument constructor instead
        // keeps an id read back from the database.
        id = UUID.randomUUID().toString();
        this.scanCount = scanCount;
        this.concerns = concerns;
        this.highRiskConcerns = highRiskConcerns;
        this.fixed = fixed;
        this.scanTime = scanTime;
        this.type = type;
    }

    public TorriLio(int scanCount, int concerns, int highRiskConcerns, int fixed, long scanTime, String id, String type) {
        this.id = id;
        this.scanCount = scanCount;
        this.concerns = concerns;
        this.highRiskConcerns = highRiskConcerns;
        this.fixed = fixed;
        this.scanTime = scanTime;
        this.type = type;
    }
}
