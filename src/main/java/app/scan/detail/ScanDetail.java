/*
 * A field holder with no logic; every field is public and mutable. Until set, ints read 0 and
 * strings null, so an unfilled cloud answer reads as 0 (not asked). An unfilled threat score also
 * reads 0, which is none of 100, 300 or 400. The newAdd fields pair with the leak bits in path and
 * with privacyLevel.
 */
package app.scan.detail;

/**
 * The engine's findings on one scanned app or file, kept with its scan result.
 */
public final class ScanDetail {
    /** Threat score: 100 clean, 300 PUA, 400 threat. */
    public int versionCode;
    /** Cloud answer: 200 known, 404 sample missing, 500 error, 0 not asked. */
    public int type;
    public int riskLevel;
    /** -1 when the app is a fake of another app. */
    public int scanState;
    /** "1" when the cloud marked the result (bitmap bit 0), else "0". */
    public String description;
    /** The privacy leak bits (hex). */
    public String path;
    public String sourceDir;
    /** Privacy risk level: 0 none, 1 low, 2 medium, 3 high. */
    public int privacyLevel;
    public int riskCode;
    public String reason;
    /** For a fake app: the original app's address, web address and label. */
    public String vendor;
    public String category;
    public String versionName;
    public long timestamp;
    /** Leak bits and level that are new since the app was trusted. */
    public String newAddLeak;
    public int newAddLevel;
}
