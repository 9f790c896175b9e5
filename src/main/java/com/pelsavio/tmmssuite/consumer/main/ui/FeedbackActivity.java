/*
 * Feedback screen. send trims the text; if any text is left, it opens a chooser for a plain-text
 * ACTION_SEND with the text as body and the feedback title as subject, then closes the screen.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

/**
 * Feedback after "not really": the user writes it and sends it with an app of their choice.
 */
public class FeedbackActivity extends TrackedActivity {
    public EditText feedbackInput;

    /**
     * Adds no flags, so the context should be an Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.provide_feedback_title);
        }
        feedbackInput = findViewById(R.id.feedback_input);
        findViewById(R.id.btn_feedback_send).setOnClickListener(v -> send());
    }

    public void send() {
        String text = feedbackInput.getText().toString().trim();
        // Blank or whitespace-only input does nothing: no message appears and the screen stays
        // open.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.provide_feedback_title));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, getString(R.string.provide_feedback_title)));
        // Closes right after the chooser starts, so the typed text is lost if the user backs out
        // of the chooser.
        finish();
    }
}
