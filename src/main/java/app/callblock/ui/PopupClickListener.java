/*
 * Click listener that dismisses the call-check popup it was built with, whatever view it is
 * attached to.
 */
package app.callblock.ui;

import android.view.View;

import com.pelsavio.callblock.ui.CallCheckResultPopupView;

public final class PopupClickListener implements View.OnClickListener {
    public final CallCheckResultPopupView popupView;

    public PopupClickListener(CallCheckResultPopupView callCheckResultPopupView) {
        this.popupView = callCheckResultPopupView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.popupView.dismiss();
    }
}
