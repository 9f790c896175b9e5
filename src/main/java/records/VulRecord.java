/*
 * An immutable holder for one vulnerable-app row. The constructor only copies each argument into a
 * final field, so the object never changes after it is built. The severity lists and bitmaps are
 * stored as the strings they arrive as.
 */
package records;

/**
 * One row of vulApps: an app that the engine found vulnerable. The *_list columns hold the
 * vulnerabilities by severity.
 */
public final class VulRecord {
    public final String filePath;
    public final String pkgName;
    public final String appName;
    public final int appFileType;
    public final int risk;
    public final String bitmap;
    public final String highList;
    public final String mediumList;
    public final String lowList;
    public final int marsResultCode;
    public final int marsPrivacyRiskLevel;
    public final String marsLeakBitmap;
    public final long marsTimestamp;
    public final String marsBehaviorBitmap;

    /**
     * Arguments follow the column order. Adjacent String and int parameters share types, so
     * swapped arguments compile and end up in the wrong fields.
     */
    public VulRecord(String filePath, String pkgName, String appName, int appFileType, int risk, String bitmap,
                     String highList, String mediumList, String lowList, int marsResultCode,
                     int marsPrivacyRiskLevel, String marsLeakBitmap, long marsTimestamp, String marsBehaviorBitmap) {
        this.filePath = filePath;
        this.pkgName = pkgName;
        this.appName = appName;
        this.appFileType = appFileType;
        this.risk = risk;
        this.bitmap = bitmap;
        this.highList = highList;
        this.mediumList = mediumList;
        this.lowList = lowList;
        this.marsResultCode = marsResultCode;
        this.marsPrivacyRiskLevel = marsPrivacyRiskLevel;
        this.marsLeakBitmap = marsLeakBitmap;
        this.marsTimestamp = marsTimestamp;
        this.marsBehaviorBitmap = marsBehaviorBitmap;
    }

    /**
     * Prints only the identifying fields, the risk and the result code; the lists and bitmaps are
     * left out.
     */
    @Override
    public String toString() {
        return "VulRecord(filePath=" + filePath + ", pkgName=" + pkgName + ", appName=" + appName
                + ", risk=" + risk + ", marsResultCode=" + marsResultCode + ")";
    }
}
