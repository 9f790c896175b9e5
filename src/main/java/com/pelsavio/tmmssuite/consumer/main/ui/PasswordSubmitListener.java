/*
 * Checks the password typed in SwitchAccountActivity and chooses the next dialog. The text is
 * stored in the activity's password field first. An empty value or a length outside 4 to 50
 * characters shows an inline error, no connected network shows dialog 1107, and otherwise the
 * error is hidden and dialog 1101 opens.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import app.Utils;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import java.util.regex.Pattern;

public final class PasswordSubmitListener implements View.OnClickListener {
    public final SwitchAccountActivity activity;

    public PasswordSubmitListener(SwitchAccountActivity switchAccountActivity) {
        this.activity = switchAccountActivity;
    }

    @Override
    public void onClick(View view) {
        SwitchAccountActivity switchAccountActivity = this.activity;
        switchAccountActivity.password = switchAccountActivity.passwordField.getText().toString();
        if (switchAccountActivity.password.equals("")) {
            switchAccountActivity.errorText.setVisibility(View.VISIBLE);
            switchAccountActivity.errorText.setText(R.string.no_data);
            return;
        }
        String str = switchAccountActivity.password;
        // The dot matches any character except a line terminator: "abc" (3 characters) fails,
        // "abcd" (4) passes, and 51 characters fail.
        if (!Pattern.compile("^.{4,50}$").matcher(str).matches()) {
            switchAccountActivity.errorText.setVisibility(View.VISIBLE);
            switchAccountActivity.errorText.setText(R.string.invalid_password);
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) switchAccountActivity.getSystemService("connectivity");
        // The device counts as offline when the ConnectivityManager or the active network info is
        // missing.
        boolean z = false;
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                z = activeNetworkInfo.isConnected();
                StringBuilder sb = new StringBuilder();
                sb.append("Netowrk status is ");
                sb.append(z);
                Utils.logWarningTagged(SwitchAccountActivity.TAG, sb.toString());
            }
        }
        if (!z) {
            switchAccountActivity.showDialog(1107);
            return;
        }
        switchAccountActivity.errorText.setVisibility(View.INVISIBLE);
        switchAccountActivity.showDialog(1101);
    }
}
