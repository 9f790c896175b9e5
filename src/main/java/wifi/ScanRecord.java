/*
 * An immutable row value of the Wi-Fi check history; every field is final and set only by the
 * constructor.
 */
package wifi;

/**
 * One row of wifi_history: a Wi-Fi check of network ssid, when (checkDate, ms), and what it found
 * (suspicious: 1 when a man-in-the-middle risk was found; password: 1 when the encryption is weak
 * or missing; issues: how many risks).
 */
public final class ScanRecord {
    /**
     * The row's id is kept as text.
     */
    public final String id;
    public final String ssid;
    public final int suspicious;
    public final int password;
    public final int issues;
    public final long checkDate;

    public ScanRecord(String id, String ssid, int suspicious, int password, int issues, long checkDate) {
        this.id = id;
        this.ssid = ssid;
        this.suspicious = suspicious;
        this.password = password;
        this.issues = issues;
        this.checkDate = checkDate;
    }
}
