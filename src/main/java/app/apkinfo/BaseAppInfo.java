/*
 * Abstract base record for an installed app, holding its names, sizes, installer, flags and
 * selection state, with a flag test and a one-line description.
 */
package app.apkinfo;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.c_2;

public abstract class BaseAppInfo {

    public boolean enabledFlag;
    public Drawable icon;
    public String appName;
    public long cacheSize;
    public long totalSize;
    public String pkgName;
    public String installer;
    public int flags;
    public String versionName;
    public boolean selected;
    public long dataSize;

    // True only when flag 0x800000 is set and flag 0x1000000 is not
    public final boolean isPreinstalled() {
        // Both masks lie below the sign bit, so a result of 0 or less means the bit is clear. For
        // example, flags 0x800000 gives true, while 0x1800000 gives false.
        return (this.flags & 16777216) <= 0 && (this.flags & 8388608) > 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("appName:");
        sb.append(this.appName);
        sb.append(", pkgName:");
        sb.append(this.pkgName);
        sb.append(", versionName:");
        sb.append(this.versionName);
        sb.append(", flags:");
        // Flags are printed in hex, so a value of 8388608 shows as 800000.
        sb.append(Integer.toHexString(this.flags));
        sb.append(", appAllSize:");
        // The size helper is always given 0L, so the printed appAllSize does not follow cacheSize,
        // dataSize or totalSize.
        sb.append(c_2.y(0L));
        sb.append(", installer: ");
        sb.append(this.installer);
        return sb.toString();
    }
}
