/*
 * A mutable record of one app's scan data: package and file details, hashes, and the scan's state,
 * risk level and result texts.
 */
package app.scan;

import android.content.pm.PackageInfo;

import java.io.File;

public final class AppScanInfo {
    public File apkFile;
    public PackageInfo packageInfo;
    public String md5;
    public String hash;
    public boolean isSystem;
    public String packageName;
    public String label;
    public String sourceDir;
    public String versionName;
    public String signature;
    public String vendor;
    public int versionCode;
    public int flags;

    public String category;
    public String description;
    /**
     * Unless set otherwise, a record describes an installed app under real-time scanning.
     */
    public String source = "Installed";
    public String scanType = "RealTimeScan";
    public String path;
    public long fileSize;
    public long lastModified;
    public int scanState;
    public int riskLevel;
    public int count;
    public int fileCount;
    public int type;
    public int status;
    /**
     * Result text fields start empty instead of null, and threshold starts at one.
     */
    public String threatName = "";
    public int threshold = 1;
    public String detail = "";
    public String reason = "";
    public String action = "";
    public String hint = "";
    public String extra = "";
    public String summary = "";
    public String note = "";
    public String url = "";
    public String error = "";
}
