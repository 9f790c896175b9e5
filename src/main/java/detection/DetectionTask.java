/*
 * A plain mutable record: the constructor copies its six arguments into public fields with no
 * checks, so any field may be null and callers may change them later.
 */
package detection;

/**
 * One row of the detected table: a threat found and not yet handled.
 */
public final class DetectionTask {
    public String id;
    public String malwareInfo;
    public int scanResultType;
    public String malwarePackageName;
    public String scanResultDetail;
    public String behaviorBitmap;

    public DetectionTask(String id, String malwareInfo, int scanResultType, String malwarePackageName,
                         String scanResultDetail, String behaviorBitmap) {
        this.id = id;
        this.malwareInfo = malwareInfo;
        this.scanResultType = scanResultType;
        this.malwarePackageName = malwarePackageName;
        this.scanResultDetail = scanResultDetail;
        this.behaviorBitmap = behaviorBitmap;
    }
}
