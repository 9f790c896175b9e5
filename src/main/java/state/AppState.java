/*
 * Two static checks that the dashboard cards poll: licence validity, using the shared app context,
 * and whether a real-time scan is running.
 */
package state;

import app.AppContextHolder;
import app.license.LicenseUtils;
import ui.alert.RealtimeAlertUtil;

/**
 * Dashboard state read by the feature cards.
 */
public final class AppState {
    private AppState() {
    }

    /**
     * True while the licence is in force.
     */
    public static boolean isActive() {
        // With no context set yet, it reports inactive and does not ask LicenseUtils.
        return AppContextHolder.context != null && !LicenseUtils.isExpired(AppContextHolder.context);
    }

    /**
     * True while the real-time scan is busy, so the cards show their loading state.
     */
    public static boolean isRestricted() {
        return RealtimeAlertUtil.isScanning();
    }
}
