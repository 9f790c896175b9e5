/*
 * An immutable holder for one repackaged-app row. The constructor only copies each argument into a
 * final field, so the object never changes after it is built. The app's own fields come first,
 * then the original app's ori* fields, then isOriginal and the mars* result fields.
 */
package records;

/**
 * One row of repackApps: an app that the engine found to be a repackaged copy of another app.
 * The ori_* columns describe the original app.
 */
public final class RepackRecord {
    public final String filePath;
    public final String pkgName;
    public final String appName;
    public final int appFileType;
    public final String oriSha1;
    public final String oriLabel;
    public final String oriUrl;
    public final String oriWebsite;
    public final String oriPkgName;
    public final int oriCategory;
    public final int isOriginal;
    public final int marsResultCode;
    public final int marsPrivacyRiskLevel;
    public final String marsLeakBitmap;
    public final long marsTimestamp;
    public final String marsBehaviorBitmap;

    /**
     * Arguments follow the column order. Many neighbouring parameters share a type (String or
     * int), so swapping two of them still compiles and silently stores values in the wrong fields.
     */
    public RepackRecord(String filePath, String pkgName, String appName, int appFileType, String oriSha1,
                        String oriLabel, String oriUrl, String oriWebsite, String oriPkgName, int oriCategory,
                        int isOriginal, int marsResultCode, int marsPrivacyRiskLevel, String marsLeakBitmap,
                        long marsTimestamp, String marsBehaviorBitmap) {
        this.filePath = filePath;
        this.pkgName = pkgName;
        this.appName = appName;
        this.appFileType = appFileType;
        this.oriSha1 = oriSha1;
        this.oriLabel = oriLabel;
        this.oriUrl = oriUrl;
        this.oriWebsite = oriWebsite;
        this.oriPkgName = oriPkgName;
        this.oriCategory = oriCategory;
        this.isOriginal = isOriginal;
        this.marsResultCode = marsResultCode;
        this.marsPrivacyRiskLevel = marsPrivacyRiskLevel;
        this.marsLeakBitmap = marsLeakBitmap;
        this.marsTimestamp = marsTimestamp;
        this.marsBehaviorBitmap = marsBehaviorBitmap;
    }

    /**
     * Prints only the identifying fields and two codes. The SHA-1, URL, website, category, bitmaps
     * and timestamp are left out of the text.
     */
    @Override
    public String toString() {
        return "RepackRecord(filePath=" + filePath + ", pkgName=" + pkgName + ", appName=" + appName
                + ", oriPkgName=" + oriPkgName + ", isOriginal=" + isOriginal + ", marsResultCode=" + marsResultCode + ")";
    }
}
