/*
 * Immutable holder of one approved app, pairing its package with a certificate hash and version
 * code, all set once.
 */
package entity;

/**
 * One row of mdm_approved_list: an app that device management approved by certificate hash.
 */
public final class MdmApprovedEntity {
    public final String id;
    public final String packageName;
    public final String certHash;
    public final int versionCode;

    public MdmApprovedEntity(String id, String packageName, String certHash, int versionCode) {
        this.id = id;
        this.packageName = packageName;
        this.certHash = certHash;
        this.versionCode = versionCode;
    }
}
