/*
 * Shows one switch whose initial state comes from the setting "is_auto_saver_enable" (off when
 * absent) and whose changes go to AutoSaver.
 */
package com.pelsavio.optimizer.ui;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import autosaver.AutoSaver;
import settings.SettingsStore;

/**
 * The smart power saver: one switch that turns the automatic battery saver modes on or off.
 */
public class AutoSaverActivity extends TrackedActivity {
    public CompoundButton switchButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_saver);
        this.switchButton = (CompoundButton) findViewById(R.id.auto_saver_switch);
        // The state is set before the listener is attached, so showing the saved value does not
        // call setAutoSaverEnabled.
        this.switchButton.setChecked(SettingsStore.getInstance(this).getBoolean("is_auto_saver_enable", false));
        this.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // This activity writes no setting itself; whatever happens to the new state is
                // left to setAutoSaverEnabled.
                AutoSaver.getInstance(AutoSaverActivity.this).setAutoSaverEnabled(checked);
            }
        });
    }
}
