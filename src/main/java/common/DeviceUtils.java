/*
 * Static check of whether the device screen counts as tablet-sized, read from the configuration of
 * Resources.getSystem() rather than from any activity.
 */
package common;

import android.content.res.Configuration;
import android.content.res.Resources;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * True on a tablet-sized screen (smallest width 600dp or more).
     */
    public static boolean isPad() {
        Configuration configuration = Resources.getSystem().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600;
    }
}
