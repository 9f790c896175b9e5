/*
 * Screen for adding or editing a single secondary email. A non-blank "email_key" extra switches it
 * to edit mode, sets the matching title and prefills the input; otherwise it opens empty for
 * adding. Saving and cancelling are delegated to SaveEmailClickListener and CancelClickListener,
 * each given this activity and wrapped in DebouncedClickListener.
 */
package com.pelsavio.tmmssuite.consumer.settings.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import prefs.EmailStore;

import settings.email.CancelClickListener;
import settings.email.SaveEmailClickListener;

import app.ui.click2.DebouncedClickListener;

public class ManualAddEmailAddress extends TrackedActivity {

    /**
     * Set in onCreate from the extra before the click listeners are attached, so the mode is fixed
     * by the time either button can be pressed.
     */
    public boolean isEdit = false;
    public String email = null;
    public EditText emailInput;
    public Button saveButton;
    public Button cancelButton;
    public EmailStore emailStore;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.add_secondary_email);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			this.email = bundle.getString("email_key");
		}

        if (EmailStore.isBlank(email)) {
            getSupportActionBar().setTitle(R.string.add_email);
			isEdit = false;
		} else {
            getSupportActionBar().setTitle(R.string.edit_email);
			isEdit = true;
		}

		this.emailInput = (EditText) findViewById(R.id.email_msg);
		this.saveButton = (Button) findViewById(R.id.btn_save);
		this.cancelButton = (Button) findViewById(R.id.btn_cancel);
        this.emailStore = new EmailStore(getApplicationContext());

		// Only a non-blank value is prefilled; null or blank leaves the field empty, as in add
		// mode.
		if (this.email != null) {
            if (!EmailStore.isBlank(email))
				this.emailInput.setText(this.email);
		}

		saveButton.setOnClickListener(new DebouncedClickListener(new SaveEmailClickListener(this)));
		cancelButton.setOnClickListener(new DebouncedClickListener(new CancelClickListener(this)));
	}

	/**
	 * Static helper that shows a short toast through the application context of the given
	 * activity.
	 */
	public static void showToast(ManualAddEmailAddress activity, int stringID) {
		Toast.makeText(activity.getApplicationContext(), stringID,
                Toast.LENGTH_SHORT).show();
	}

}
