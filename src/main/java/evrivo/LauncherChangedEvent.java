/*
 * Carries a single action string that subscribers compare against the names above. The string is
 * the whole payload, so a misspelled action is still delivered but matches no listener.
 */
package evrivo;

/**
 * Posted on the greenrobot bus when the pay guard's app lists change ("launcher_finance_changed",
 * "launcher_shopping_changed", "launcher_others_changed", "launcher_app_loaded") or a check step
 * ends ("action_evrivo_wifi_check_finish", "action_safetynet_finish", "action_appcheck_finish").
 */
public final class LauncherChangedEvent {
    public final String action;

    public LauncherChangedEvent(String action) {
        this.action = action;
    }
}
