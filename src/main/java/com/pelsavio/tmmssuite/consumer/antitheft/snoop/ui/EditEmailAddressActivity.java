/*
 * Edits the address stored under "snoop_camera_email": the field opens with the saved value, and
 * saving trims the input, checks it against the platform's e-mail pattern and writes it only when
 * it matches. Cancel closes without writing.
 */
package com.pelsavio.tmmssuite.consumer.antitheft.snoop.ui;

import android.os.Bundle;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Toast;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import prefs.AppPrefs;

/**
 * The mail address Secret Snap photos are sent to. An address that is not one is refused.
 */
public class EditEmailAddressActivity extends TrackedActivity {
    public EditText emailInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snoop_edit_email);
        getSupportActionBar().setTitle(R.string.snoop_email_title);
        emailInput = findViewById(R.id.et_snoop_email);
        // An empty default means the field opens blank when nothing has been saved.
        emailInput.setText(AppPrefs.mmkv.getString("snoop_camera_email", ""));
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            // Trimmed first, so surrounding spaces neither fail the check nor get stored.
            String email = emailInput.getText().toString().trim();
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                Toast.makeText(this, R.string.snoop_email_invalid, Toast.LENGTH_SHORT).show();
                // The screen stays open after the warning so the user can correct the entry.
                return;
            }
            AppPrefs.mmkv.putString("snoop_camera_email", email);
            finish();
        });
        findViewById(R.id.cancel).setOnClickListener(v -> finish());
    }
}
