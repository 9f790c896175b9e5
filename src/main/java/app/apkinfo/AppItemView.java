/*
 * Plain holder pairing an app's name, version code and size with its view.
 */
package app.apkinfo;

import android.view.View;

public final class AppItemView {
    public String appName;
    public int versionCode;
    public long size;
    public View view;
}
