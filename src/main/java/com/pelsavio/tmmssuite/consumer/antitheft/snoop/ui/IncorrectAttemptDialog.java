/*
 * Lets the user pick 1, 2 or 3 for "snoop_camera_attempts" with radio buttons; the saved value
 * preselects a button and any new choice is saved at once and closes the screen.
 */
package com.pelsavio.tmmssuite.consumer.antitheft.snoop.ui;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import prefs.AppPrefs;

/**
 * How many wrong passwords in a row make Secret Snap take a photo (1 to 3).
 */
public class IncorrectAttemptDialog extends TrackedActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snoop_incorrect_attempt);
        RadioGroup group = findViewById(R.id.rg_snoop_attempts);
        int current = AppPrefs.mmkv.getInt("snoop_camera_attempts", 1);
        // Index i of this array stands for the count i + 1.
        int[] ids = {R.id.rb_snoop_attempt_1, R.id.rb_snoop_attempt_2, R.id.rb_snoop_attempt_3};
        ((RadioButton) findViewById(ids[Math.max(0, Math.min(2, current - 1))])).setChecked(true);
        // Any change of selection saves the matching count and finishes, so tapping a button is
        // the whole interaction.
        group.setOnCheckedChangeListener((g, checkedId) -> {
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] == checkedId) {
                    AppPrefs.mmkv.putInt("snoop_camera_attempts", i + 1);
                }
            }
            finish();
        });
    }
}
