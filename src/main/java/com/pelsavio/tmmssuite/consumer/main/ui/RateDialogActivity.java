/*
 * Asks whether the user likes the app and acts on one of three buttons, each a
 * RateDialogClickListener with its own answer code; every answer closes this activity.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.BaseActivity;

import prefs.AppPrefs;

/**
 * "Do you like the app?": yes leads to the rating prompt, not really to the feedback page, later
 * closes and is not asked again in this session. rate_extra_from says who asked (FromAuto,
 * fromManual).
 */
public class RateDialogActivity extends BaseActivity {
    /**
     * Never null: a missing rate_extra_from extra is stored as an empty string.
     */
    public String from = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before any content is set, as Android requires for window features.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_dialog);
        String extra = getIntent().getStringExtra("rate_extra_from");
        from = extra == null ? "" : extra;
        findViewById(R.id.btn_rate_yes).setOnClickListener(new RateDialogClickListener(this, 0));
        findViewById(R.id.btn_rate_no).setOnClickListener(new RateDialogClickListener(this, 1));
        findViewById(R.id.btn_rate_later).setOnClickListener(new RateDialogClickListener(this, 2));
    }

    /**
     * The three answers of the question.
     */
    public static final class RateDialogClickListener implements View.OnClickListener {
        public final RateDialogActivity activity;
        public final int answer;

        public RateDialogClickListener(RateDialogActivity activity, int answer) {
            this.activity = activity;
            this.answer = answer;
        }

        @Override
        public void onClick(View v) {
            // Answer 0 opens the rating prompt, and 1 stores is_never_show_rate as true and opens
            // feedback. Any other code, 2 here, sets the static rateHasClickLater, which lasts
            // only as long as the process.
            switch (answer) {
                case 0:
                    activity.startActivity(new Intent(activity, RateConfirmDialogActivity.class));
                    break;
                case 1:
                    AppPrefs.store.putBoolean("is_never_show_rate", true);
                    FeedbackActivity.start(activity);
                    break;
                default:
                    MainUiHelper.rateHasClickLater = true;
                    break;
            }
            // Runs for every answer, so after yes the rating prompt takes this dialog's place
            // instead of opening on top of it.
            activity.finish();
        }
    }
}
