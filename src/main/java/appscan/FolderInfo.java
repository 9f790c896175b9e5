/*
 * Pairs a folder path with a subfolder flag, both printed by toString.
 */
package appscan;

public final class FolderInfo {
    public String path;

    public boolean isSubfolder;

    @Override
    public final String toString() {
        return this.path + ", is subfolder: " + this.isSubfolder;
    }
}
