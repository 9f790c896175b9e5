/*
 * Click listener that picks its action from a type code fixed when it is built. Type 0 dismisses
 * the pre-install popup; types 1 to 5 each read one static value from a UI class and return, and
 * any other code does nothing.
 */
package app.notify;

import android.view.View;

import app.ui.handlers.ThreatUpdateFragment;
import app.ui.listeners.AppLockFragment;

import com.pelsavio.tmmssuite.consumer.main.ui.ImproveCheckboxPreference;
import com.pelsavio.tmmssuite.consumer.main.ui.MainActivity;
import com.pelsavio.tmmssuite.consumer.main.ui.onboarding.EnabledFeaturesTipActivity;

public final class SettingsClickListener implements View.OnClickListener {

    public final int clickType;

    /**
     * A value outside 0 to 5 makes every click a no-op.
     */
    public SettingsClickListener(int clickType) {
        this.clickType = clickType;
    }

    @Override
    public final void onClick(View view) {
        switch (this.clickType) {
            case 0:
                View view2 = PreInstallPopup.popupView;
                // Dismissal goes through the static PreInstallPopup helper, so this listener needs
                // no reference to the popup.
                PreInstallPopup.dismissPopup();
                return;
            case 1:
                int i = ImproveCheckboxPreference.checkboxValue;
                return;
            case 2:
                int mode = MainActivity.mode;
                return;
            case 3:
                int tipMode = EnabledFeaturesTipActivity.DEFAULT_VALUE;
                return;
            case 4:
                boolean active = AppLockFragment.Companion.getAppLockFlag();
                return;
            case 5:
                String tagName = ThreatUpdateFragment.tagName;
                return;
            default:
                return;
        }
    }
}
