/*
 * Runnable that shows the call-check popup window when its mode is 0 and hides it otherwise, using
 * the popup's showing flag so that repeated calls do nothing. Showing prepares the window and adds
 * the popup layout through the popup's WindowManager. If that throws, it removes any partly added
 * view, then retries once with a WindowManager taken from the application context, which it stores
 * on the popup for later calls. Hiding clears the flag and removes the layout, ignoring any
 * exception from the removal.
 */
package app.callblock.ui;

import android.view.WindowManager;

import app.AppContextHolder;
import app.Utils;

import com.pelsavio.callblock.ui.CallCheckResultPopupView;

public final class PopupVisibilityRunnable implements Runnable {
    public final int mode;
    public final CallCheckResultPopupView popupView;

    public PopupVisibilityRunnable(CallCheckResultPopupView callCheckResultPopupView, int mode) {
        this.mode = mode;
        this.popupView = callCheckResultPopupView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int currentMode = this.mode;
        CallCheckResultPopupView callCheckResultPopupView = this.popupView;
        switch (currentMode) {
            case 0: {
                boolean showing = callCheckResultPopupView.showing;
                WindowManager.LayoutParams layoutParams = callCheckResultPopupView.layoutParams;
                DraggablePopupLayout popupLayout = callCheckResultPopupView.popupLayout;
                // Already showing: returns without preparing or adding the window a second time.
                if (showing) {
                    return;
                }
                try {
                    CallCheckResultPopupView.prepareWindow(callCheckResultPopupView);
                    callCheckResultPopupView.showing = true;
                    callCheckResultPopupView.windowManager.addView(popupLayout, layoutParams);
                    return;
                } catch (Exception e) {
                    try {
                        // Clears a view that may have been partly added before the failure; a
                        // failure here is only logged.
                        callCheckResultPopupView.windowManager.removeView(popupLayout);
                    } catch (Exception removeError) {
                        Utils.logNoticeTagged("com.pelsavio.callblock.ui.CallCheckResultPopupView", removeError.getMessage());
                    }
                    // Retry with a fresh window manager from the application context
                    try {
                        // "window" is Context.WINDOW_SERVICE; the new manager replaces the popup's
                        // field, so later hides use it too.
                        WindowManager windowManager = (WindowManager) AppContextHolder.context.getSystemService("window");
                        callCheckResultPopupView.windowManager = windowManager;
                        callCheckResultPopupView.showing = true;
                        windowManager.addView(popupLayout, layoutParams);
                        return;
                    } catch (Exception retryError) {
                        // Both the first failure and the retry failure are logged.
                        Utils.logNoticeTagged("com.pelsavio.callblock.ui.CallCheckResultPopupView", e.getMessage());
                        Utils.logNoticeTagged("com.pelsavio.callblock.ui.CallCheckResultPopupView", retryError.getMessage());
                        return;
                    }
                }
            }
            default:
                if (callCheckResultPopupView.showing) {
                    // The flag is cleared before removeView, so it stays cleared even if the
                    // removal throws.
                    callCheckResultPopupView.showing = false;
                    try {
                        callCheckResultPopupView.windowManager.removeView(callCheckResultPopupView.popupLayout);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                return;
        }
    }
}
