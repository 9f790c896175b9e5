/*
 * Puts the lost device page into its waiting state before a sign-in: the progress dialog appears
 * first, then the page's child views stop taking taps.
 */
package login;

import com.pelsavio.tmmssuite.consumer.antitheft.ui.LostDeviceProtectionActivity;

/**
 * Sign-in from the lost device page: the wait dialog shows and the page takes no taps until the
 * result comes back (its receiver, or the push registration events).
 */
public final class LoginHelper {
    private LoginHelper() {
    }

    /**
     * Starts no sign-in itself and undoes nothing; hiding the dialog and restoring taps happen
     * elsewhere.
     */
    public static void prepare(LostDeviceProtectionActivity activity) {
        activity.showProgressDialog();
        activity.disableChildClicks();
    }
}
