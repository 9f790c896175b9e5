/*
 * A Parcelable.Creator chosen by case number. createFromParcel rebuilds an object by reading its
 * fields in the order they were written, and newArray supplies a typed array for it. Cases other
 * than 13 give null from createFromParcel and a plain Object array from newArray.
 */
package androidx.activity.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelsavio.mpa.datacollect.battery.BatterySipperExtend;

/**
 * Parcelable creators by case. 13: BatterySipperExtend, read back in the order its writeToParcel
 * writes (drain type name, shared uid, running, label, package, version name, power, usage time).
 */
public final class BatterySipperCreator implements Parcelable.Creator {
    public final int caseId;

    public BatterySipperCreator(int caseId) {
        this.caseId = caseId;
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        switch (this.caseId) {
            case 13: {
                BatterySipperExtend sipper = new BatterySipperExtend();
                // The drain type travels as a string and drainTypeOf turns it back into a type.
                // Reads must keep this exact order, because a Parcel has no field names and one
                // shifted read misaligns every later field.
                sipper.type = com.google.android.gms.internal.measurement.a_2.drainTypeOf(in.readString());
                // Booleans were written as ints, so any nonzero value reads back as true.
                sipper.sharedUid = in.readInt() != 0;
                sipper.running = in.readInt() != 0;
                sipper.label = in.readString();
                sipper.packageName = in.readString();
                sipper.versionName = in.readString();
                sipper.power2 = in.readDouble();
                sipper.usageTime = in.readLong();
                return sipper;
            }
            default:
                return null;
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (this.caseId) {
            case 13:
                // A BatterySipperExtend array lets the framework store the created items without a
                // failing cast.
                return new BatterySipperExtend[size];
            default:
                return new Object[size];
        }
    }
}
