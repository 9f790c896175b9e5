/*
 * Extends PowerConsumer with per-app details for the application drain type. The constructor turns
 * the uid into a display label and a package name through PackageManager, and caches them as a
 * UidEntry in uidEntries. It then reads memory figures and version data for that package. Memory
 * comes from a live ActivityManager query, or from a processMap when the caller supplies one.
 * writeToParcel flattens a subset of the fields and CREATOR rebuilds instances, so the write order
 * and the creator's read order must stay in step.
 */
package com.pelsavio.mpa.datacollect.battery;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import androidx.activity.result.BatterySipperCreator;

import java.util.HashMap;

import app.misc2.CrossPromotionUtils;
import app.power.PowerConsumer;
import app.power.UidEntry;
import app.power.UidWrapper;
import app.power.UsageTimes;
import util.LogUtils;

public class BatterySipperExtend extends PowerConsumer implements Parcelable {
    /**
     * Written to the parcel after versionName; the constructor never sets it.
     */
    public double power2 = 0;
    public static final Parcelable.Creator<BatterySipperExtend> CREATOR =
            new BatterySipperCreator(13);
    public long usageTime = 0;
    public boolean labelResolved;
    public boolean sharedUid;
    public UsageTimes memoryInfo = null;
    public boolean running = false;
    public String versionName = "";
    public int versionCode = 0;
    /**
     * Constant true, so the memory step in the constructor runs for every app-type instance.
     */
    public final boolean memoryEnabled = true;
    public static final String TAG = LogUtils.getLogTag(BatterySipperExtend.class);
    /**
     * Map from package name to prefetched UsageTimes; when it is null, the constructor queries the
     * running processes itself.
     */
    public HashMap processMap;

    @Override
    public final int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public BatterySipperExtend() {
    }

    public BatterySipperExtend(
            final Context context,
            final String label,
            final int drainType,
            final UidWrapper uidWrapper,
            final double value,
            final HashMap processMap
    ) {
        // The superclass sets context, uidWrapper, label and the other base fields before the
        // app-specific lookup below reads them.
        super(context, label, drainType, uidWrapper, value);
        this.processMap = processMap;
        int uid, i;
        String[] strArray;

        // 7 is the app drain type
        if (drainType == 7 && uidWrapper != null) {
            if (!labelResolved) {
                final boolean isSystem = sharedUid;
                PackageManager packageManager = this.context.getPackageManager();
                uid = this.uidWrapper.uid();
                // retrieve labels of uid
                String[] packages = packageManager.getPackagesForUid(uid);
                if (packages != null) {
                    strArray = new String[packages.length];
                    final int len;
                    // Copies packages into strArray back to front, so packages keeps the package
                    // names while strArray receives labels.
                    for (i = len = strArray.length; i-- != 0; ) {
                        strArray[i] = packages[i];
                    }
                    // Replaces each name with its loaded label until the first package whose
                    // ApplicationInfo has an icon. That package becomes packageName, and later
                    // entries keep their package names. Example: packages [a, b] with an icon on a
                    // give strArray [label of a, b] and packageName a.
                    for (i = 0; i < len; ++i) {
                        // query label of packageName
                        try {
                            ApplicationInfo appInfo = packageManager.getApplicationInfo(strArray[i], 0);
                            CharSequence appLabel = appInfo.loadLabel(packageManager);
                            if (appLabel != null) {
                                strArray[i] = appLabel.toString();
                            }
                            if (appInfo.icon != 0) {
                                packageName = packages[i];
                                break;
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            //ignore
                        }
                    }
                    // A uid owned by one package takes that package's label, or its package name
                    // if the lookup failed.
                    if (strArray.length == 1) {
                        this.label = strArray[0];
                    } else {
                        //get sharedUserLabel as label
                        for (i = 0; i < packages.length; ++i) {
                            try {
                                PackageInfo sharedInfo = packageManager.getPackageInfo(packages[i], 0);
                                if (sharedInfo.sharedUserLabel != 0) {
                                    CharSequence sharedLabel = packageManager.getText(packages[i], sharedInfo.sharedUserLabel, sharedInfo.applicationInfo);
                                    if (sharedLabel != null) {
                                        this.label = sharedLabel.toString();
                                        if (sharedInfo.applicationInfo.icon != 0) {
                                            packageName = packages[i];
                                        }
                                        break;
                                    }
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                //ignore
                            }
                        }
                    }
                    // The cache key is the uid in decimal, so uid 10123 is stored under "10123".
                    String lookupUid = Integer.toString(this.uidWrapper.uid());
                    UidEntry uidEntry = new UidEntry();
                    uidEntry.label = this.label;
                    uidEntry.packageName = packageName;
                    uidEntry.isSystem = isSystem;
                    uidEntries.put(lookupUid, uidEntry);
                } else {
                    // With no packages for the uid, the label falls back to the decimal uid.
                    this.label = Integer.toString(uid);
                }
            }

            if (memoryEnabled) {
                if (processMap == null) {
                    ActivityManager am = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
                    for (ActivityManager.RunningAppProcessInfo procInfo : am.getRunningAppProcesses()) {
                        // A process matches only when its process name equals the resolved package
                        // name exactly.
                        if (procInfo.processName.equals(packageName)) {
                            running = true;
                            Debug.MemoryInfo[] mi = am.getProcessMemoryInfo(new int[]{procInfo.pid});
                            if (mi != null && mi.length > 0) {
                                memoryInfo = new UsageTimes();
                                // Debug.MemoryInfo totals are in kilobytes, so multiplying by 1024
                                // stores bytes (2048 kB becomes 2097152) in the UsageTimes fields
                                // as they are named.
                                memoryInfo.foregroundTime = mi[0].getTotalPrivateDirty() * 1024;
                                memoryInfo.backgroundTime = mi[0].getTotalSharedDirty() * 1024;
                                memoryInfo.wakeTime = mi[0].getTotalPss() * 1024;
                            }
                        }
                    }
                } else {
                    // A package absent from the supplied map is marked not running and keeps a
                    // null memoryInfo.
                    if (processMap.containsKey(packageName)) {
                        running = true;
                        memoryInfo = (UsageTimes) processMap.get(packageName);
                    } else {
                        running = false;
                    }
                }
            }

            // The version lookup needs a package name; without one, versionName stays "" and
            // versionCode stays 0.
            if (!TextUtils.isEmpty(packageName)) {
                try {
                    PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(packageName, 0);
                    if (packageInfo != null) {
                        versionName = packageInfo.versionName;
                        versionCode = packageInfo.versionCode;

                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A package that disappeared between lookups resets the version fields; the
                    // error is logged only when CrossPromotionUtils.abTestEnabled is set.
                    versionName = "";
                    versionCode = 0;

                    if (CrossPromotionUtils.abTestEnabled) {
                        Log.e(TAG, e.getMessage(), e.getCause());
                    }
                }
            }
        }
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The field order here is the parcel layout, and booleans are written as 1 or 0 ints.
        dest.writeString(com.google.android.gms.internal.measurement.a_2.d(type));
        dest.writeInt(sharedUid ? 1 : 0);
        dest.writeInt(running ? 1 : 0);
        dest.writeString(label);
        dest.writeString(packageName);
        // A null versionName is written as "", so the reader never receives null for it.
        dest.writeString(versionName == null ? "" : versionName);
        dest.writeDouble(power2);
        dest.writeLong(usageTime);
    }
}
