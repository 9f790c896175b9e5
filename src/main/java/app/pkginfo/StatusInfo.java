/*
 * Immutable record of a status code with total, success, failure and skipped counts; the counts
 * are stored exactly as given, with no check between them.
 */
package app.pkginfo;

public final class StatusInfo {
    public final int status;
    public final int total;
    public final int successCount;
    public final int failureCount;
    public final int skippedCount;

    public StatusInfo(int status, int total, int successCount, int failureCount, int skippedCount) {
        // The status goes to a_2.p, labelled "status", before any field is assigned, so if that
        // call throws, no object is created.
        com.google.android.gms.internal.measurement.a_2.p(status, "status");
        this.status = status;
        this.total = total;
        this.successCount = successCount;
        this.failureCount = failureCount;
        this.skippedCount = skippedCount;
    }
}
