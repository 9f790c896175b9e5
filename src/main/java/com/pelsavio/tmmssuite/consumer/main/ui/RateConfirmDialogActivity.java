/*
 * Shows the rating prompt and gives each of its three buttons its own listener, built with this
 * activity and the button it is attached to.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.os.Bundle;
import android.widget.Button;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.BaseActivity;

/**
 * The rating prompt: rate on Google Play, give feedback instead, or close.
 */
public class RateConfirmDialogActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_confirm);
        Button rate = findViewById(R.id.btn_rate_now);
        Button feedback = findViewById(R.id.btn_rate_feedback);
        Button close = findViewById(R.id.btn_rate_close);
        rate.setOnClickListener(new RateConfirmDismissClickListener(this, rate));
        feedback.setOnClickListener(new RateConfirmFeedbackClickListener(this, feedback));
        close.setOnClickListener(new RateConfirmCloseClickListener(this, close));
    }
}
