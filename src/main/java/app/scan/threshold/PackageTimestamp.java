/*
 * Mutable pair of a package name and a long timestamp, both public and reassignable.
 */
package app.scan.threshold;

public final class PackageTimestamp {

    public String packageName = null;
    public long timestamp = 0;

    public PackageTimestamp(String packageName, long timestamp) {
        this.packageName = packageName;
        this.timestamp = timestamp;
    }
}
