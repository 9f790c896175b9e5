/*
 * Holds a named path with total, clean, infected and skipped counts; the two-argument constructor
 * zeroes the counts and stamps the current milliseconds.
 */
package app.scan.result2;

public final class ScanStatRecord {
    public String name;
    public String path;
    public int total;
    public int clean;
    public int infected;
    public int skipped;
    public long timestamp;

    public ScanStatRecord(String name, String path) {
        this.name = name;
        this.path = path;
        this.total = 0;
        this.clean = 0;
        this.infected = 0;
        this.skipped = 0;
        this.timestamp = System.currentTimeMillis();
    }

    public ScanStatRecord() {}
}
