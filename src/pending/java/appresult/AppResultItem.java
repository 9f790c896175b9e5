package appresult;

/**
 * One app in a scan result list.
 */
public class AppResultItem {
    public final String pkgName;

    public AppResultItem(String pkgName) {
        this.pkgName = pkgName;
    }
}
