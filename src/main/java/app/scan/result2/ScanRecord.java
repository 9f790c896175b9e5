/*
 * Stores a name and a path together with the creation time in milliseconds; the empty constructor
 * leaves every field at its default.
 */
package app.scan.result2;

public final class ScanRecord {
    public String name;
    public String path;
    public long timestamp;

    public ScanRecord(String name, String path) {
        this.name = name;
        this.path = path;
        this.timestamp = System.currentTimeMillis();
    }

    public ScanRecord() {
    }
}
