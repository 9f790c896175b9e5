/*
 * Decides from the telephony service whether the device has a phone radio, which selects which
 * texts are shown.
 */
package utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Device facts for the optimizer's texts.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** A device with a phone radio; tablets without one get the "non-phone" texts. */
    public static boolean isPhone(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service also counts as no phone.
        return manager != null && manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }
}
