/*
 * Feedback button handler for the rate confirmation dialog: sets the left-side pressed background,
 * then starts FeedbackActivity from the dialog activity before finishing it, so the launch uses a
 * live activity.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.view.View;
import android.widget.Button;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

public final class RateConfirmFeedbackClickListener implements View.OnClickListener {
    public final RateConfirmDialogActivity activity;
    public final Button button;

    public RateConfirmFeedbackClickListener(RateConfirmDialogActivity dialogActivity, Button button) {
        activity = dialogActivity;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        button.setBackgroundResource(R.drawable.btn_bg_left_pressed);
        FeedbackActivity.start(activity);
        activity.finish();
    }
}
