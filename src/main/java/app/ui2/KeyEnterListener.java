/*
 * Key handler that submits a form on Enter or D-pad center for one of three screens chosen by
 * mode. Mode 0 runs Login.attemptLogin, mode 1 runs the sign-in popup's attemptSignIn, and any
 * other mode runs the password check's verifyPassword. Every mode except 0 hides the soft keyboard
 * first, using its password field's window token. The mode must match the activity's actual type,
 * or the cast fails.
 */
package app.ui2;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelsavio.tmmssuite.consumer.login.ui.Login;
import com.pelsavio.tmmssuite.consumer.login.ui.SignInPopupActivity;
import com.pelsavio.tmmssuite.password.ui.PasswordCheckActivity;

public final class KeyEnterListener implements View.OnKeyListener {
    public final int mode;
    public final Activity activity;

    public KeyEnterListener(Activity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        switch (this.mode) {
            case 0: {
                // Action 0 is ACTION_DOWN, and key codes 23 and 66 are DPAD_CENTER and ENTER.
                // Matching only the down event submits once per press rather than on both down and
                // up.
                if (event.getAction() == 0 && (keyCode == 23 || keyCode == 66)) {
                    Login.attemptLogin((Login)this.activity);
                    // Returning true consumes the key, so the field does not also handle it; other
                    // keys return false and keep default handling.
                    return true;
                }

                return false;
            }
            case 1: {
                if (event.getAction() == 0 && (keyCode == 23 || keyCode == 66)) {
                    InputMethodManager inputManager = (InputMethodManager)this.activity.getSystemService("input_method");
                    // If getSystemService returns null, only the keyboard hide is skipped; the
                    // submission still runs.
                    if (inputManager != null) {
                        inputManager.hideSoftInputFromWindow(((SignInPopupActivity)this.activity).passwordEdit.getWindowToken(), 0);
                    }

                    ((SignInPopupActivity)this.activity).attemptSignIn();
                    return true;
                }

                return false;
            }
            default: {
                if (event.getAction() == 0 && (keyCode == 23 || keyCode == 66)) {
                    InputMethodManager inputManager = (InputMethodManager)this.activity.getSystemService("input_method");
                    if (inputManager != null) {
                        inputManager.hideSoftInputFromWindow(((PasswordCheckActivity)this.activity).passwordEdit.getWindowToken(), 0);
                    }

                    ((PasswordCheckActivity)this.activity).verifyPassword();
                    return true;
                }

                return false;
            }
        }
    }
}
