/*
 * Immutable holder of one approved item, with every field set once in the constructor and read
 * directly by callers.
 */
package entity;

/**
 * One row of privacy_approved_list: an app or file the user approved (trusted) after a scan.
 */
public final class PrivacyApprovedEntity {
    public final String id;
    public final String packageName;
    public final String appName;
    public final int versionCode;
    public final String versionName;
    public final String fileLocate;
    public final String marsLeak;
    public final int marsPrivacyRiskLevel;
    public final String marsNewAddLeak;
    public final int marsNewAddPrivacyLevel;
    public final int type;
    public final String marsBehaviorLeak;
    public final String virusName;

    /**
     * The thirteen values are positional, and several neighbouring ones share a type, such as the
     * String/int pairs of the mars fields. A swapped pair therefore compiles without error and
     * stores the wrong values.
     */
    public PrivacyApprovedEntity(String id, String packageName, String appName, int versionCode, String versionName,
                                 String fileLocate, String marsLeak, int marsPrivacyRiskLevel, String marsNewAddLeak,
                                 int marsNewAddPrivacyLevel, int type, String marsBehaviorLeak, String virusName) {
        this.id = id;
        this.packageName = packageName;
        this.appName = appName;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.fileLocate = fileLocate;
        this.marsLeak = marsLeak;
        this.marsPrivacyRiskLevel = marsPrivacyRiskLevel;
        this.marsNewAddLeak = marsNewAddLeak;
        this.marsNewAddPrivacyLevel = marsNewAddPrivacyLevel;
        this.type = type;
        this.marsBehaviorLeak = marsBehaviorLeak;
        this.virusName = virusName;
    }
}
