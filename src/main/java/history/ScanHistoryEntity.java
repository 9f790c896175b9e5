/*
 * Holds one scan_history row that cannot change after construction: every field is final and set
 * exactly once by the constructor.
 */
package history;

/**
 * One row of scan_history: a threat or privacy risk found by a scan.
 */
public final class ScanHistoryEntity {
    public final String id;
    public final String packageName;
    public final String appName;
    public final String filePath;
    public final long scanTime;
    public final int appType;
    public final int type;
    public final String leakBits;
    public final int privacyLevel;
    public final String virusName;
    public final String newAddLeakBits;
    public final int newAddLeakLevel;
    public final int purged;
    public final String behaviorBits;

    /**
     * Stores each argument as given, with no checks, so any String may be null. Runs of parameters
     * share a type (id, packageName, appName and filePath are all Strings), so swapped arguments
     * still compile and silently land in the wrong fields.
     */
    public ScanHistoryEntity(String id, String packageName, String appName, String filePath, long scanTime,
                             int appType, int type, String leakBits, int privacyLevel, String virusName,
                             String newAddLeakBits, int newAddLeakLevel, int purged, String behaviorBits) {
        this.id = id;
        this.packageName = packageName;
        this.appName = appName;
        this.filePath = filePath;
        this.scanTime = scanTime;
        this.appType = appType;
        this.type = type;
        this.leakBits = leakBits;
        this.privacyLevel = privacyLevel;
        this.virusName = virusName;
        this.newAddLeakBits = newAddLeakBits;
        this.newAddLeakLevel = newAddLeakLevel;
        this.purged = purged;
        this.behaviorBits = behaviorBits;
    }
}
