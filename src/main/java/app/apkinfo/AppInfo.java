/*
 * Mutable record describing one APK file, holding its path, size, timestamp, names, version, icon
 * and install state. toString prints most of these fields on one line, passing installType through
 * l0_2.G, apkSize through c_2.y and apkTime through AppUtils.formatDateTime.
 */
package app.apkinfo;

import android.graphics.drawable.Drawable;

import androidx.core.app.l0_2;

import app.config.AppUtils;

import com.bumptech.glide.c_2;

public final class AppInfo {
    public String apkPath;
    public long apkSize;
    public long apkTime;
    public String appName;
    public String filePath;
    public Drawable icon;
    public boolean installed;
    public int installType;
    public String pkgName;
    /**
     * Static, so one defaultIcon and one fallbackIcon are shared by every AppInfo.
     */
    public static Drawable defaultIcon;
    public static Drawable fallbackIcon;
    public int versionCode;
    public String versionName;
    /**
     * Both flags start false, and nothing in this class changes them.
     */
    public boolean hasUpdate = false;
    public boolean isSystem = false;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("file:");
        sb.append(this.filePath);
        sb.append(", appName:");
        sb.append(this.appName);
        sb.append(", pkgName:");
        sb.append(this.pkgName);
        sb.append(", install:");
        sb.append(l0_2.G(this.installType));
        sb.append(", versionCode:");
        sb.append(this.versionCode);
        sb.append(", versionName:");
        sb.append(this.versionName);
        sb.append(", apkSize:");
        sb.append(c_2.y(this.apkSize));
        sb.append(", apkTime:");
        sb.append(AppUtils.formatDateTime(this.apkTime));
        return sb.toString();
    }
}
