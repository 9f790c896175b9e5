/*
 * Lists the other installed apps that declare a VPN service by asking the package manager which
 * services handle the VpnService action.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The VPN apps on the device besides this one.
 */
public final class VpnUtil {
    private VpnUtil() {
    }

    /** Packages of the other installed apps that offer a VPN service. */
    public static List<String> getVpnProfiles(Context context) {
        List<String> packages = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> services = pm.queryIntentServices(new Intent("android.net.VpnService"), 0);
        if (services != null) {
            for (ResolveInfo info : services) {
                // The app's own package is left out, a package with several VPN services is listed
                // once, and entries without service info are skipped.
                if (info.serviceInfo != null && !context.getPackageName().equals(info.serviceInfo.packageName)
                        && !packages.contains(info.serviceInfo.packageName)) {
                    packages.add(info.serviceInfo.packageName);
                }
            }
        }
        // The list is empty when nothing matches, and its order is the order the package manager
        // returned.
        return packages;
    }
}
