/*
 * Checks whether two fixed package names are installed by asking the package manager for their
 * info. An installed package returns its own name and a missing one returns empty text, so callers
 * test for emptiness, not null.
 */
package legacy;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The older editions of the app that this one replaces, when one of them is still installed.
 */
public final class LegacyApps {
    public static final String ISP_FULL_PACKAGE = "com.pelsavio.tmmspersonal.isp.full";
    public static final String JP_PACKAGE = "com.pelsavio.tmmspersonal.jp";

    private LegacyApps() {
    }

    /** The ISP edition's package name if it is installed, else "". */
    public static String getIspFullApp(Context context) {
        return installed(context, ISP_FULL_PACKAGE);
    }

    /** The older Japanese edition's package name if it is installed, else "". */
    public static String getJpApp(Context context) {
        return installed(context, JP_PACKAGE);
    }

    private static String installed(Context context, String packageName) {
        try {
            // On Android 11 and later, a package that is not visible to this app is reported as
            // not found, which gives "" even when it is installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return packageName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
