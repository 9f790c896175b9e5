/*
 * Holds one battery consumer's power figures, label, package and UID data, and sorts consumers by
 * power, highest first. The full constructor fills the common fields. For type 7 with a UID, it
 * also works out the label and the shared/system flag on the BatterySipperExtend subclass. It does
 * this with a UID cache lookup, PackageManager queries and fixed names for UID 0 and mediaserver.
 */
package app.power;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import app.misc2.CrossPromotionUtils;

import com.pelsavio.mpa.datacollect.battery.BatterySipperExtend;

import java.util.HashMap;

public abstract class PowerConsumer implements Comparable {
    public final Context context;
    public int count = 0;
    public double percentage;
    public double power;
    public String label;
    public String packageName;
    public int type;
    public final HashMap uidEntries;
    public UidWrapper uidWrapper;
    public SipperBreakdown stats;
    public HashMap extraInfo;
    public long timeForeground;
    public long timeBackground;
    public long timeStart;
    public long timeEnd;
    public long timeTotal;

    /**
     * Leaves context null and label, stats, extraInfo and uidWrapper unset; only uidEntries is
     * created.
     */
    public PowerConsumer() {
        uidEntries = new HashMap<>();
        context = null;
    }

    @Override
    public final int compareTo(Object obj) {
        // Compares the other object's power with this one's, so sorting is descending: with powers
        // 5 and 3 the 5 entry comes first. A non-PowerConsumer argument throws ClassCastException.
        return Double.compare(((PowerConsumer) obj).power, power);
    }

    public PowerConsumer(Context context, String str, int type, UidWrapper uidWrapper, double power) {
        uidEntries = new HashMap<>();
        this.context = context;
        label = str;
        this.uidWrapper = uidWrapper;
        this.type = type;
        packageName = "";
        stats = new SipperBreakdown();
        extraInfo = new HashMap<>();
        this.power = power;
        if (type == 7 && uidWrapper != null) {
            // Type 7 requires this object to be a BatterySipperExtend; otherwise this cast throws
            // ClassCastException.
            BatterySipperExtend sipper = (BatterySipperExtend) this;
            int uid = sipper.uidWrapper.uid();
            // UIDs below 10000 are Android system UIDs, so they count as shared from the start.
            if (uid < 10000) {
                sipper.sharedUid = true;
            }
            String num = Integer.toString(uid);
            if (sipper.uidEntries.containsKey(num)) {
                UidEntry uidEntry = (UidEntry) sipper.uidEntries.get(num);
                sipper.packageName = uidEntry.packageName;
                sipper.label = uidEntry.label;
                sipper.sharedUid = uidEntry.isSystem;
            } else {
                PackageManager packageManager = sipper.context.getPackageManager();
                String[] packagesForUid = packageManager.getPackagesForUid(uid);
                if (packagesForUid != null) {
                    for (String str2 : packagesForUid) {
                        try {
                            // Once any package of the UID is found to be a system app the flag
                            // stays true; flag bit 1 is ApplicationInfo.FLAG_SYSTEM.
                            if (sipper.sharedUid) {
                                break;
                            }
                            sipper.sharedUid = (packageManager.getApplicationInfo(str2, 0).flags & 1) == 1;
                        } catch (PackageManager.NameNotFoundException e) {
                            if (CrossPromotionUtils.abTestEnabled) {
                                Log.e(BatterySipperExtend.TAG, e.getMessage(), e.getCause());
                            }
                        }
                    }
                    // When the UID has packages, the label stays as passed in and labelResolved is
                    // false. The constructor then returns before the fixed-name cases below.
                    sipper.labelResolved = false;
                    return;
                }
                // No packages for the UID: UID 0 gets a fixed OS label and a lowercase mediaserver
                // label is capitalised.
                if (uid == 0) {
                    sipper.label = "Android OS";
                } else if ("mediaserver".equals(sipper.label)) {
                    sipper.label = "Mediaserver";
                }
            }
            sipper.labelResolved = true;
        }
    }
}
