/*
 * Immutable holder of one history entry, with all eight fields set once in the constructor and
 * read directly by callers.
 */
package entities;

/**
 * One row of WtpHistory: a blocked URL, the app it was opened in, how it was blocked (type),
 * its category and risk level, when (epoch ms), and whether the user deleted it (purged).
 */
public final class SettingEntity {
    public final int type;
    public final int category;
    public final int level;
    /**
     * purged is an int rather than a boolean, so readers compare it to a stored code instead of
     * testing it as a flag.
     */
    public final int purged;
    public final long dateCreated;
    public final String id;
    public final String url;
    public final String pkgName;

    public SettingEntity(int type, int category, int level, int purged, long dateCreated, String id, String url, String pkgName) {
        this.type = type;
        this.category = category;
        this.level = level;
        this.purged = purged;
        this.dateCreated = dateCreated;
        this.id = id;
        this.url = url;
        this.pkgName = pkgName;
    }
}
