/*
 * Runs the second page of account creation: it shows the email from the AccountInfo extra and asks
 * for a password and its repetition. Both inputs share a text watcher and focus handler, while the
 * email view and the create button share one click listener. A receiver registered in onCreate and
 * removed in onDestroy handles register-with-new-account and super-key broadcasts.
 * validatePassword and validateRepassword apply the same empty, length and character rules to
 * their own field, and pwdStrengthDialog explains the value held in pwdStrength.
 */
package com.pelsavio.tmmssuite.consumer.createaccount.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppBroadcastReceivers;

import app.callblock.ui.FocusChangeHandler;

import com.nulabinc.zxcvbn.Zxcvbn;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import broadcast.BroadcastHelper;

import app.config.AppUtils;

import accountsetup.CreateAccountTextWatcher;
import app.accountsetup.CreateAccountPwdClickListener;
import app.accountsetup.DismissClickListener;
import app.accountsetup.AccountInfo;

import dialog.AlertDialogBuilder;

import app.ui.click2.DebouncedClickListener;

public class CreateAccountPwdPageActivity extends TrackedActivity {
    public TextView emailView;
    public EditText pwdInput;
    public EditText repwdInput;
    public TextView pwdErrorView;
    public TextView repwdErrorView;
    public Button createButton;
    public ImageView pwdHintIcon;
    public ImageView repwdHintIcon;
    public CheckBox receiveMsgCheck;
    public AccountInfo accountInfo;
    /**
     * Starts as short. pwdStrengthDialog maps short, weak, good and strong to hint strings.
     */
    public String pwdStrength = "short";
    /**
     * Static, so one checker is shared by every instance of this activity.
     */
    public static final Zxcvbn passwordStrengthChecker = new Zxcvbn();

    public ProgressDialog progressDialog;
    public ImageView pwdHintImage;
    public ImageView repwdHintImage;
    public final AppBroadcastReceivers receiver = new AppBroadcastReceivers(this, 18);

    public final CreateAccountTextWatcher textWatcher = new CreateAccountTextWatcher(this, 1);
    public final FocusChangeHandler focusListener = new FocusChangeHandler(this, 2);
    public final CreateAccountPwdClickListener clickListener = new CreateAccountPwdClickListener(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account_second);
        getSupportActionBar().setTitle(getString(R.string.create_an_account));

        // The launching intent must carry an AccountInfo under account_info; without it
        // accountInfo is null and setting emailView's text below throws NullPointerException.
        accountInfo = (AccountInfo) getIntent().getSerializableExtra("account_info");
        emailView = findViewById(R.id.tv_email);
        pwdInput = findViewById(R.id.et_pwd);
        repwdInput = findViewById(R.id.et_repwd);
        pwdErrorView = findViewById(R.id.tv_pwd_error_msg);
        repwdErrorView = findViewById(R.id.tv_repwd_error_msg);
        pwdHintIcon = findViewById(R.id.icon_pwd_hint);
        repwdHintIcon = findViewById(R.id.icon_repwd_hint);
        pwdHintImage = findViewById(R.id.img_pwd_hint);
        repwdHintImage = findViewById(R.id.img_repwd_hint);
        receiveMsgCheck = findViewById(R.id.cb_receive_msg);
        createButton = (Button) findViewById(R.id.btn_create_account);

        // Email view and create button both go to the same click listener, each through its own
        // debouncing wrapper.
        emailView.setOnClickListener(new DebouncedClickListener(this.clickListener));
        emailView.setText(accountInfo.accountName);
        createButton.setOnClickListener(new DebouncedClickListener(this.clickListener));
        pwdInput.setOnFocusChangeListener(focusListener);
        pwdInput.addTextChangedListener(textWatcher);
        repwdInput.setOnFocusChangeListener(focusListener);
        repwdInput.addTextChangedListener(textWatcher);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pelsavio.tmmssuite.start.ExtRegisterWithNewAccountRequest.succ");
        filter.addAction("com.pelsavio.tmmssuite.start.ExtRegisterWithNewAccountRequest.erro");
        filter.addAction("com.pelsavio.tmmssuite.RetrieveSuperKeyRequest.erro");
        int receiverFlags = AppUtils.receiverFlags;
        BroadcastHelper.registerReceiver(this, receiver, filter);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            AppUtils.unregisterReceiverSafely(this, receiver);
        } catch (Exception e) {
        }
    }

    @Override
    public final Dialog onCreateDialog(int id) {
        // Only 1016 is built here, with its OK button using DismissClickListener mode 2; other ids
        // go to super.
        switch (id) {
            case 1016:
                AlertDialogBuilder dialog = new AlertDialogBuilder(this);
                dialog.setTitle(R.string.unable_contact_tm);
                dialog.setMessage(R.string.server_unavailable_msg);
                dialog.setPositiveButton(R.string.ok, new DismissClickListener(2));
                return dialog.create();
            default:
                return super.onCreateDialog(id);
        }
    }

    /**
     * Hides both hint views, clears the error text and sets it red before checking. Each call then
     * shows at most the first failed rule, in this order: empty, shorter than 8, then the
     * character pattern.
     */
    public final boolean validatePassword() {
        pwdHintImage.setVisibility(View.GONE);
        pwdHintIcon.setVisibility(View.GONE);
        pwdErrorView.setText("");
        pwdErrorView.setTextColor(getResources().getColor(com.pelsavio.landedor_sdk.R.color.red));
        String password = pwdInput.getText().toString();
        if (TextUtils.isEmpty(password)) {
            // The empty message is skipped when the repeat field already shows it, so two empty
            // fields do not both display it.
            if (!getString(R.string.input_empty).equals(repwdErrorView.getText().toString())) {
                pwdErrorView.setText(R.string.input_empty);
            }

            return false;
        }
        // Checked before the pattern, so a 7-character password gets the short hint rather than
        // the character error.
        if (password.length() < 8) {
            pwdErrorView.setText(R.string.pwd_remainder_short_hint);
            return false;
        }

        // Allows letters, digits and the listed symbols, 8 to 50 long. Spaces fail, and so does
        // anything over 50 characters, which gets the character message.
        if (!AppUtils.matchesPattern(password, "^[a-zA-Z0-9~!\\\\@#$%+|()\\^*_\\-=\\[\\]{};:,./?]{8,50}$")) {
            pwdErrorView.setText(R.string.pwd_remainder_character_error);
            return false;
        }

        return true;
    }

    /**
     * Mirrors validatePassword for the repeat field; it checks the repeat on its own and does not
     * compare it with the password.
     */
    public final boolean validateRepassword() {
        repwdHintImage.setVisibility(View.GONE);
        repwdHintIcon.setVisibility(View.GONE);
        repwdErrorView.setText("");
        repwdErrorView.setTextColor(getResources().getColor(com.pelsavio.landedor_sdk.R.color.red));
        String repassword = repwdInput.getText().toString();
        if (TextUtils.isEmpty(repassword)) {
            // Skips the empty message if the password field already shows it.
            if (!getString(R.string.input_empty).equals(pwdErrorView.getText().toString())) {
                repwdErrorView.setText(R.string.input_empty);
            }

            return false;
        }
        if (repassword.length() < 8) {
            repwdErrorView.setText(R.string.pwd_remainder_short_hint);
            return false;
        }

        if (!AppUtils.matchesPattern(repassword, "^[a-zA-Z0-9~!\\\\@#$%+|()\\^*_\\-=\\[\\]{};:,./?]{8,50}$")) {
            repwdErrorView.setText(R.string.pwd_remainder_character_error);
            return false;
        }

        return true;
    }

    /**
     * Starts from the short hint and switches only for exactly weak, good or strong. Null, empty,
     * short or any other value keeps the short hint.
     */
    public void pwdStrengthDialog(View view) {
        int resId = R.string.pwd_remainder_short_hint;

        if (!TextUtils.isEmpty(pwdStrength) && !pwdStrength.equals("short")) {
            if (pwdStrength.equals("weak")) {
                resId = R.string.pwd_remainder_weak_hint;
            } else if (pwdStrength.equals("good")) {
                resId = R.string.pwd_remainder_good_hint;
            } else if (pwdStrength.equals("strong")) {
                resId = R.string.pwd_remainder_strong_hint;
            }
        }

        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setMessage(resId);
        builder.setPositiveButton(R.string.ok, new DismissClickListener(0));
        // Built and shown directly rather than through onCreateDialog, so every call creates a new
        // dialog.
        builder.create().show();
    }
}
