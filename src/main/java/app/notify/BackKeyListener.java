/*
 * Closes the pre-install popup when the back key reaches the view and consumes that key; every
 * other key is left unhandled.
 */
package app.notify;

import android.view.KeyEvent;
import android.view.View;

public final class BackKeyListener implements View.OnKeyListener {

    public BackKeyListener() {}

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // 4 is the back key
        if (keyCode == 4) {
            View view = PreInstallPopup.popupView;
            PreInstallPopup.dismissPopup();
            // Returning true marks the key as handled, so it goes no further.
            return true;
        }
        return false;
    }
}
