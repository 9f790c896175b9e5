/*
 * Plain data holder for one app's package name, two integer state codes, a boolean flag and three
 * strings, with toString giving a one-line summary of them.
 */
package app.scan.result2;

public final class AppDetail {

    public String packageName;

    public int oriState;
    public int billingState;
    public boolean billingApp;

    public String oriUrl;
    public String oriUrlWeb;
    public String oriLabel;

    @Override
    public String toString() {
        return String.format("Pkg:%s, isBillingApp:%s, isOri:%d, oriURL:%s, oriURLWeb:%s, oriLabel:%s",
                packageName,
                billingState,
                oriState,
                oriUrl,
                oriUrlWeb,
                oriLabel
        );
    }
}
