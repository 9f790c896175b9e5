/*
 * Holds one app's package name, label and icon, fixed when built, plus one flag that screens flip
 * as the user taps. Equality is by identity, since no equals is defined.
 */
package evrivo;

import android.graphics.drawable.Drawable;

/**
 * An app of the pay guard: on a launcher card, or offered on the add screen. checked marks it
 * (for removal in a card's edit mode, for adding on the add screen).
 */
public final class LauncherItemEntry {
    public final String packageName;
    public final String label;
    public final Drawable icon;
    public boolean checked = false;

    public LauncherItemEntry(String packageName, String label, Drawable icon) {
        this.packageName = packageName;
        this.label = label;
        this.icon = icon;
    }
}
