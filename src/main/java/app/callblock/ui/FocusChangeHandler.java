/*
 * Focus listener whose mode picks both the screen it serves and the check it runs. The stored
 * activity is cast to that mode's activity type, so mode and activity must match or a
 * ClassCastException follows. Modes 0, 1 and 2 act only when a field loses focus: the phone format
 * on the contact editor, the email, name and phone fields on the account base-info page, and the
 * two password fields. Any other mode cleans and checks the login account field.
 */
package app.callblock.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.Utils;

import app.calls.CallBlockUtil;

import com.pelsavio.callblock.ui.EditScamAlertContactActivity;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.createaccount.ui.CreateAccountBaseInfoPageActivity;
import com.pelsavio.tmmssuite.consumer.createaccount.ui.CreateAccountPwdPageActivity;
import com.pelsavio.tmmssuite.consumer.login.ui.Login;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import java.util.regex.Pattern;

public final class FocusChangeHandler implements View.OnFocusChangeListener {
    public final int mode;
    public final TrackedActivity activity;

    public FocusChangeHandler(TrackedActivity trackedActivity, int mode) {
        this.mode = mode;
        this.activity = trackedActivity;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        TextView textView;
        int messageId;
        int currentMode = this.mode;
        TrackedActivity trackedActivity = this.activity;
        boolean valid = false;
        switch (currentMode) {
            case 0:
                if (!hasFocus) {
                    EditScamAlertContactActivity editScamAlertContactActivity = (EditScamAlertContactActivity) trackedActivity;
                    String str = editScamAlertContactActivity.phoneNumber;
                    boolean initialized = CallBlockUtil.initialized;
                    // Unlike the text watcher, this check has no length guard, so an empty or
                    // short number shows the error on blur. For example, "" fails the pattern and
                    // gives 0 (VISIBLE).
                    editScamAlertContactActivity.phoneErrorView.setVisibility(str.matches("^0(?!10|20|30|40|60)(?!120|130|140|150|160|180|190|450|570|750|800|910|990)\\d{9,10}$") ? 8 : 0);
                    return;
                }
                return;
            case 1:
                if (hasFocus) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.et_email:
                        Utils.logSevere("Email lost focus");
                        ((CreateAccountBaseInfoPageActivity) trackedActivity).validateEmail();
                        return;
                    case R.id.et_name_1:
                    // Both name fields share one validator, which receives the view so it knows
                    // which field to check.
                    case R.id.et_name_2:
                        ((CreateAccountBaseInfoPageActivity) trackedActivity).validateName(view);
                        return;
                    case R.id.et_phone:
                        ((CreateAccountBaseInfoPageActivity) trackedActivity).validatePhone();
                        return;
                    // Focus changes on other views are ignored.
                    default:
                        return;
                }
            case 2:
                if (hasFocus) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.et_pwd:
                        ((CreateAccountPwdPageActivity) trackedActivity).validatePassword();
                        return;
                    case R.id.et_repwd:
                        ((CreateAccountPwdPageActivity) trackedActivity).validateRepassword();
                        return;
                    default:
                        return;
                }
            default:
                String replaceAll = ((EditText) view).getText().toString().replaceAll("\\s", "");
                Login login = (Login) trackedActivity;
                // The cleaned text is written back before the hasFocus test, so it happens when
                // focus is gained as well as when it is lost.
                login.accountInput.setText(replaceAll);
                if (hasFocus) {
                    return;
                }
                // Empty input after cleaning shows the required-account message instead of the
                // format message.
                if (replaceAll.length() < 1) {
                    textView = login.accountErrorView;
                    textView.setVisibility(View.VISIBLE);
                    messageId = R.string.account_required;
                } else {
                    if (Pattern.compile("^([\\w\\-]+)([\\w\\.\\-]*)@([\\w\\-]+)\\.([\\w\\-]*)\\w+([-.]\\w+)*$").matcher(replaceAll).matches()) {
                        valid = true;
                    }
                    if (valid) {
                        // INVISIBLE rather than GONE, so the error view keeps its space in the
                        // layout.
                        login.accountErrorView.setVisibility(View.INVISIBLE);
                        return;
                    } else {
                        textView = login.accountErrorView;
                        textView.setVisibility(View.VISIBLE);
                        messageId = R.string.invalid_account;
                    }
                }
                // Reached only from the two error branches, each of which has already made the
                // view visible.
                textView.setText(messageId);
                return;
        }
    }
}
