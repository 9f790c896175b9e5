/*
 * Edits the message the lock screen displays. The box opens with the stored lock message from
 * AppPrefs. The save and cancel buttons each pass their clicks through a DebouncedClickListener to
 * a listener that is given this activity, and that listener does the saving or discarding.
 */
package com.pelsavio.tmmssuite.consumer.antitheft.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import prefs.AppPrefs;

import listeners.CancelLockMessageListener;
import listeners.SaveLockMessageListener;

import app.ui.click2.DebouncedClickListener;

public class EditLockMessage extends TrackedActivity {
    public EditText messageEdit;
    public Button saveButton;
    public Button cancelButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_autoreply_sms);
        getSupportActionBar().setTitle(R.string.antitheft_edit_msg);

        messageEdit = (EditText) findViewById(R.id.tv_msg);

        saveButton = (Button)findViewById(R.id.btn_save);
        cancelButton = (Button)findViewById(R.id.btn_cancel);

        // A null stored message shows as an empty box, since TextView.setText(null) displays
        // nothing.
        messageEdit.setText(AppPrefs.getLockMessage());

        saveButton.setOnClickListener(new DebouncedClickListener(new SaveLockMessageListener(this)));
        cancelButton.setOnClickListener(new DebouncedClickListener(new CancelLockMessageListener(this)));
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

}
