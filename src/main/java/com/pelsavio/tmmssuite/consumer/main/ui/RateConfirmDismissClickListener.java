/*
 * Rate button handler for the rate confirmation dialog: sets the left-side pressed background,
 * calls rateApp on a new MenuActions for the dialog activity, and only then finishes it, so
 * rateApp runs while the activity is still alive.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.view.View;
import android.widget.Button;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import menu.MenuActions;

public final class RateConfirmDismissClickListener implements View.OnClickListener {
    public final RateConfirmDialogActivity activity;
    public final Button button;

    public RateConfirmDismissClickListener(RateConfirmDialogActivity dialogActivity, Button button) {
        activity = dialogActivity;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        button.setBackgroundResource(R.drawable.btn_bg_left_pressed);
        new MenuActions(activity).rateApp();
        activity.finish();
    }
}
