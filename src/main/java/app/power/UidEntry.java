/*
 * Plain record of a UID's label, package name and system flag.
 */
package app.power;

public final class UidEntry {
    public String label;
    public String packageName;
    public boolean isSystem;
}
