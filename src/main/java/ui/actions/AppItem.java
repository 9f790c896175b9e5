/*
 * Plain mutable holder of one optimizer row; AppListAdapter reads its icon, label and package
 * name, and writes checked when the row's box is ticked.
 */
package ui.actions;

import android.graphics.drawable.Drawable;

/**
 * One app row of the optimizer lists (running apps to stop, apps to freeze): its package, label
 * and icon, the memory it holds, and the row's check state.
 */
public class AppItem {
    public String packageName;
    public String label;
    public Drawable icon;
    /** Memory held by the app, in bytes (0 when unknown). */
    public long memory;
    /** Ticked in a freeze list. */
    public boolean checked;
    /** Selected for stopping in the running-apps list. */
    public boolean selected;
    public boolean isSystem;

    public AppItem() {
    }

    public AppItem(String packageName, String label) {
        this.packageName = packageName;
        this.label = label;
    }

    @Override
    public String toString() {
        // Never returns null: a missing package name gives an empty string.
        return packageName == null ? "" : packageName;
    }
}
