/*
 * Focus handler reused by three screens; the mode picks the screen and the stored activity is cast
 * to it. Mode 0 is Login's password field, mode 1 is the feedback URL field, and any other mode is
 * the password-check field. On the password fields, focus shows the reveal button; losing focus
 * hides it and masks the text again. On the URL field, focus clears the example-URL placeholder
 * and blur restores it when empty. A mode paired with the wrong activity type fails with
 * ClassCastException.
 */
package app.ui2;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.login.ui.Login;
import com.pelsavio.tmmssuite.consumer.wtp.contentshield.WtpFeedbackActivity;
import com.pelsavio.tmmssuite.password.ui.PasswordCheckActivity;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int mode;
    public final Activity activity;

    public FocusChangeListener(Activity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.mode) {
            case 0: {
                // 8 is View.GONE and 0 is View.VISIBLE, so the reveal icon shows only while the
                // field has focus.
                int visibility = 8;
                Login login = (Login)this.activity;
                if (hasFocus) {
                    visibility = 0;
                }

                login.passwordShowIcon.setVisibility(visibility);
                int background = hasFocus ? R.drawable.editbox_background_focus : R.drawable.editbox_background_normal;
                login.passwordContainer.setBackgroundResource(background);
                // Losing focus re-masks the password and resets the icon, so a revealed password
                // does not stay readable after the user leaves the field.
                if (!hasFocus) {
                    login.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    login.passwordShowIcon.setImageResource(R.drawable.ic_password_shown);
                }
                break;
            }
            case 1: {
                Activity activity = this.activity;
                WtpFeedbackActivity feedbackActivity = (WtpFeedbackActivity)activity;
                // The trimmed text is read before either branch, so the clear and refill decisions
                // both see the same value.
                String text = feedbackActivity.urlInput.getText().toString().trim();
                if (hasFocus) {
                    // The submit button is enabled on focus and never disabled here.
                    feedbackActivity.submitButton.setEnabled(true);
                    // This is a contains check, not equals, so any text that includes the example
                    // URL is wiped, for example the example URL with extra characters typed after
                    // it.
                    if (text.contains(activity.getString(R.string.example_url))) {
                        feedbackActivity.urlInput.setText("");
                    }
                    break;
                }

                // Only empty or whitespace-only text gets the placeholder back, since the text was
                // trimmed above, so real user input survives blur.
                if (TextUtils.isEmpty(text)) {
                    feedbackActivity.urlInput.setText(R.string.example_url);
                }
                break;
            }
            default: {
                int visibility = 8;
                PasswordCheckActivity checkActivity = (PasswordCheckActivity)this.activity;
                if (hasFocus) {
                    visibility = 0;
                }

                checkActivity.showPasswordButton.setVisibility(visibility);
                if (!hasFocus) {
                    checkActivity.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    checkActivity.showPasswordButton.setImageResource(2131231469);
                }
                break;
            }
        }

    }
}
