/*
 * Casts the stored activity by mode on every edit. Mode 0 clears the base info page's error texts
 * and hides its sign-in hint. Any other mode rereads the password field, stores its strength on
 * the password page and toggles the hint icon. strengthOf is static and reads only its argument,
 * so it can be called without a watcher.
 */
package accountsetup;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.pelsavio.tmmssuite.consumer.createaccount.ui.CreateAccountBaseInfoPageActivity;
import com.pelsavio.tmmssuite.consumer.createaccount.ui.CreateAccountPwdPageActivity;

/**
 * Typing in the account forms. Mode 0 (base info page): the error lines are cleared as soon as
 * the user edits again. Mode 1 (password page): the password's strength ("short", "weak", "good",
 * "strong") is recomputed and its hint icon shown while there is text.
 */
public final class CreateAccountTextWatcher implements TextWatcher {
    /**
     * Held as Object and cast by mode, so a mode that does not match the activity throws
     * ClassCastException on the first edit.
     */
    public final Object activity;
    public final int mode;

    public CreateAccountTextWatcher(Object activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (mode == 0) {
            CreateAccountBaseInfoPageActivity page = (CreateAccountBaseInfoPageActivity) activity;
            // Each view is null-checked, so a page whose views are not bound yet is still handled
            // without a crash.
            if (page.emailErrorView != null) page.emailErrorView.setText("");
            if (page.name1ErrorView != null) page.name1ErrorView.setText("");
            if (page.name2ErrorView != null) page.name2ErrorView.setText("");
            if (page.phoneErrorView != null) page.phoneErrorView.setText("");
            if (page.signInHintView != null) page.signInHintView.setVisibility(View.GONE);
            return;
        }
        CreateAccountPwdPageActivity page = (CreateAccountPwdPageActivity) activity;
        // A missing input counts as empty, which rates "short" and hides the icon.
        String password = page.pwdInput == null ? "" : page.pwdInput.getText().toString();
        page.pwdStrength = strengthOf(password);
        if (page.pwdHintIcon != null) {
            page.pwdHintIcon.setVisibility(password.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Under 8 characters is "short". Otherwise the kinds of characters used (lower case, upper
     * case, digits, others) decide: one kind "weak", two or three "good", all four "strong".
     */
    public static String strengthOf(String password) {
        // Length counts UTF-16 chars, so a surrogate pair counts as two.
        if (password.length() < 8) {
            return "short";
        }
        boolean lower = false, upper = false, digit = false, other = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            // The else-if chain puts each char into exactly one kind, and letters that have no
            // case count as other.
            if (Character.isLowerCase(c)) lower = true;
            else if (Character.isUpperCase(c)) upper = true;
            else if (Character.isDigit(c)) digit = true;
            else other = true;
        }
        // Example: "Passw0rd" has lower, upper and digit, so kinds is 3 and it rates "good";
        // "Passw0rd!" adds other, so kinds is 4 and it rates "strong".
        int kinds = (lower ? 1 : 0) + (upper ? 1 : 0) + (digit ? 1 : 0) + (other ? 1 : 0);
        if (kinds <= 1) return "weak";
        if (kinds < 4) return "good";
        return "strong";
    }
}
