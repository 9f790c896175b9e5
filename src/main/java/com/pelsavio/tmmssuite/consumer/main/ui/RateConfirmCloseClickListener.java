/*
 * Close button handler for the rate confirmation dialog: sets the button's background to the
 * right-side pressed drawable, then finishes the dialog activity with no further action.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.view.View;
import android.widget.Button;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

public final class RateConfirmCloseClickListener implements View.OnClickListener {
    public final RateConfirmDialogActivity activity;
    public final Button button;

    public RateConfirmCloseClickListener(RateConfirmDialogActivity dialogActivity, Button button) {
        activity = dialogActivity;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        button.setBackgroundResource(R.drawable.btn_bg_right_pressed);
        activity.finish();
    }
}
