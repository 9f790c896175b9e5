/*
 * Serves the main screen as both a popup-dismiss callback and a scroll callback. On dismiss, every
 * action type hides the overlay mask and, through the activity's popup controller, closes a popup
 * and clears its showing flag. Type 4 handles the chatbot popup and resets the hub entry icon; all
 * other types handle the setup popup. On scroll, it fades a blurred overlay in or out when the
 * scroll offset crosses a threshold. The activity's isFirstLoad flag records the side last seen,
 * so the animation plays only when the offset crosses the threshold.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import popup.DismissListener;
import popup.PopupController;
import popup.SetupPopup;
import scroll.ScrollChangeListener;
import app.config.AppUtils;

public final class MainActivityListener implements DismissListener, ScrollChangeListener {
    /**
     * Selects the dismiss branch; onScrollChanged does not read it.
     */
    public final int actionType;
    public final MainActivity activity;

    public MainActivityListener(MainActivity mainActivity, int i) {
        this.actionType = i;
        this.activity = mainActivity;
    }

    @Override // popup.DismissListener
    public final void onDismiss() {
        int i = this.actionType;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0: {
                mainActivity.overlayMask.setVisibility(View.GONE);
                PopupController popupController = mainActivity.tipHolder;
                SetupPopup setupPopup = popupController.getSetupPopup();
                // The popup may already be gone. A null popup skips the dismissal, but the showing
                // flag below is still cleared.
                if (setupPopup != null) {
                    setupPopup.dismissPopup();
                }
                popupController.setSetupShowing(false);
                return;
            }
            case 1: {
                mainActivity.overlayMask.setVisibility(View.GONE);
                PopupController popupController = mainActivity.tipHolder;
                SetupPopup setupPopup = popupController.getSetupPopup();
                if (setupPopup != null) {
                    setupPopup.dismissPopup();
                }
                popupController.setSetupShowing(false);
                return;
            }
            case 4: {
                mainActivity.overlayMask.setVisibility(View.GONE);
                PopupController popupController = mainActivity.tipHolder;
                SetupPopup hubPopup = popupController.getChatbotPopup();
                if (hubPopup != null) {
                    hubPopup.dismissPopup();
                }
                popupController.setChatbotShowing(false);
                ((ImageView) mainActivity.hubEntryLayout.findViewById(R.id.iv_hub_entry)).setImageResource(2131230969);
                return;
            }
            default: {
                mainActivity.overlayMask.setVisibility(View.GONE);
                PopupController popupController = mainActivity.tipHolder;
                SetupPopup setupPopup = popupController.getSetupPopup();
                if (setupPopup != null) {
                    setupPopup.dismissPopup();
                }
                popupController.setSetupShowing(false);
                return;
            }
        }
    }

    @Override // scroll.ScrollChangeListener
    public final void onScrollChanged(NestedScrollView nestedScrollView, int scrollY) {
        int state = MainActivity.defaultState;
        MainActivity mainActivity = this.activity;
        // Threshold is the dpToPx value for 24 on this activity; the overlay state changes only
        // when scrollY moves across it.
        int threshold = AppUtils.dpToPx(mainActivity, 24.0f);
        int visibility = 0;
        // True near the top. With a 48 px threshold, scrollY 30 gives true and scrollY 60 gives
        // false.
        boolean z = scrollY <= threshold;
        // Comparing against the stored flag makes the fade run once per crossing rather than on
        // every scroll event.
        if (z != mainActivity.isFirstLoad) {
            mainActivity.isFirstLoad = z;
            View view = mainActivity.blurredOverlay;
            if (z) {
                view.startAnimation(mainActivity.fadeOutAnim);
                // 4 is View.INVISIBLE, so the faded-out overlay keeps its layout space. On the
                // other side, visibility stays 0, which is View.VISIBLE.
                visibility = 4;
            } else {
                view.startAnimation(mainActivity.fadeInAnim);
            }
            view.setVisibility(visibility);
        }
    }
}
