/*
 * Adds an enabled flag to the base app record, which toString appends after the base fields.
 */
package app.apkinfo;

public final class EnabledAppInfo extends BaseAppInfo {
    public boolean enabled;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(", enabled:");
        sb.append(this.enabled);
        return sb.toString();
    }
}
