/*
 * Toggles the SSO account list between edit and normal mode when the edit button is tapped. The
 * button's current text decides the direction. If it reads the sso_menu_edit string, the click
 * logs an edit event, relabels the button to done and sets the adapter's hideDelete to 2. Any
 * other text, empty included, relabels the button to edit and sets hideDelete to 1.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.FireBaseTracker;

import app.AppContextHolder;

public final class SsoEditToggleListener implements View.OnClickListener {
    public final SsoLoginActivity activity;
    public final TextView editButton;

    public SsoEditToggleListener(SsoLoginActivity ssoLoginActivity, TextView textView) {
        this.activity = ssoLoginActivity;
        this.editButton = textView;
    }

    @Override
    public void onClick(View view) {
        String charSequence = this.editButton.getText().toString();
        SsoLoginAdapter adapter;
        int mode;
        if (!TextUtils.isEmpty(charSequence) && charSequence.equals(this.activity.getResources().getString(R.string.sso_menu_edit))) {
            FireBaseTracker.getInstance(AppContextHolder.context).trackSSOPageEdit();
            this.editButton.setText(R.string.sso_menu_done);
            adapter = this.activity.accountAdapter;
            mode = 2;
        } else {
            this.editButton.setText(R.string.sso_menu_edit);
            adapter = this.activity.accountAdapter;
            mode = 1;
        }
        adapter.hideDelete = mode;
        // Rebinds every row so each one picks up the new hideDelete value.
        adapter.notifyDataSetChanged();
    }
}
