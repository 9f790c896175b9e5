/*
 * An immutable row value for a trusted network; all four fields are final and set only by the
 * constructor.
 */
package wifi;

/**
 * One row of TrustedWifi: a network the user trusts, by BSSID, with its name and when it was
 * trusted (ms).
 */
public final class TrustedWifiRecord {
    public final long dateCreated;
    public final String id;
    public final String bssid;
    public final String name;

    public TrustedWifiRecord(long dateCreated, String id, String bssid, String name) {
        this.dateCreated = dateCreated;
        this.id = id;
        this.bssid = bssid;
        this.name = name;
    }
}
