/*
 * Password prompt guarding a protected action chosen by the uninstall extra. Values 1 and 2 show
 * the uninstall note, 3 turns the prompt into an unlink check with a sign-out button, and any
 * other value gives a plain password request. onCreate builds the views and listeners and may
 * start a password sync. verifyPassword compares the typed text with stored hashes; on success it
 * returns result code 100 and finishes. If the user leaves during a type-2 check, both this
 * activity and the UninstallCheckWrapper instance close.
 */
package com.pelsavio.tmmssuite.password.ui;

import app.HashUtil;
import app.Utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.internal.n_2;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.antitheft.uninstallprotection.UninstallCheckWrapper;
import com.pelsavio.tmmssuite.consumer.main.ui.DelayedAction;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.service.ServiceUtil;
import com.pelsavio.tmmssuite.tracker.BaseActivity;

import app.ui2.FocusChangeListener;
import app.ui2.KeyEnterListener;

import app.url.UrlUtils;

import app.security.SecurityUtils;

import config.WindowUtils;

import app.license.LicenseUtils;

import listener.PasswordCancelListener;
import listener.PasswordOkListener;

import app.ui.click2.DebouncedClickListener;

import app.ui.handlers.ClickHandler;

import app.worker.BuildFlags;

public class PasswordCheckActivity extends BaseActivity {
    public static final String TAG = SecurityUtils.getLogTag(PasswordCheckActivity.class);
    public EditText passwordEdit;
    public TextView notesText;
    public TextView accountText;
    public TextView forgotPasswordLink;
    public Button okButton;
    public Button cancelButton;
    public TextView errorText;
    public ImageView showPasswordButton;   
    public int uninstallType; 
    /**
     * Both manager fields are filled from NetworkJobManager.getInstance with the application
     * context. jobManager supplies the stored hashes, and superKeyJobManager drives syncing and
     * super-key changes.
     */
    public NetworkJobManager jobManager = null;
    public NetworkJobManager superKeyJobManager = null;

    @Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
		// onUserLeaveHint fires when the user moves away, for instance with Home. For type 2, the
		// wrapper instance is closed first if one exists, and then this prompt.
		if(uninstallType == 2) {
			if(UninstallCheckWrapper.instance != null){
				UninstallCheckWrapper.instance.finish();
			}
			finish();
		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        jobManager =NetworkJobManager
                .getInstance(this.getApplicationContext());
        WindowUtils.initWindow(this);
        Intent intent = new Intent();
        // Without the extra the type is 0, which falls through to the plain password prompt.
        uninstallType = getIntent().getIntExtra("uninstall",0);
        if (!BuildFlags.skipWindowSetup) {
            WindowUtils.applyWindowFlags(PasswordCheckActivity.this);
        }
        setContentView(R.layout.password_check);
        accountText = (TextView) findViewById(R.id.signin_account);
        passwordEdit = (EditText) findViewById(R.id.password_chk_edit);
        okButton = (Button) findViewById(R.id.password_chk_ok);
        cancelButton = (Button) findViewById(R.id.password_chk_cancel);
        notesText = (TextView) findViewById(R.id.password_chk_notes);
        forgotPasswordLink = (TextView) findViewById(R.id.forget_password_link);
        errorText = (TextView) findViewById(R.id.tv_error_msg);
        showPasswordButton = (ImageView) findViewById(R.id.show_pwd_btn);
        
        passwordEdit.setOnFocusChangeListener(new FocusChangeListener(this, 2));
        showPasswordButton.setOnClickListener(new DebouncedClickListener(new ClickHandler(this, 16)));
        
        if(uninstallType == 2 
        		|| uninstallType == 1 ){
    		notesText.setText(getString(R.string.password_uninstall));
    	}else if(uninstallType == 3){
    	    boolean hasNGM = n_2.D();
    	    String notiString = (hasNGM) ? 
    	            getString(R.string.password_enter_password_unlink4cessp) :
    	                getString(R.string.password_enter_password_unlink);
    		notesText.setText(notiString);
    		okButton.setText(R.string.sign_out);
    	}else{
        notesText.setText(getString(R.string.password_enter_password));
    	}

        okButton.setOnClickListener(new DebouncedClickListener(new PasswordOkListener(this)));
        passwordEdit.setOnKeyListener(new KeyEnterListener(this, 2));
        String account = NetworkJobManager.getInstance(
        		getApplicationContext()).getAccount();
        // Both a null and an empty account string hide the account line.
        if (account != null && !account.equals("")) {
            accountText.setVisibility(View.VISIBLE);
            accountText.setText(account);
        } else {
            accountText.setVisibility(View.GONE);
        }
        cancelButton.setOnClickListener(new DebouncedClickListener(new PasswordCancelListener(this)));

        // The forgot-password resource is a format string that receives the URL; rendering it as
        // HTML with a link movement method makes the link tappable. The account is passed to
        // getForgetPwdUrl even when it is null or empty.
        String temp = String.format(getResources().getString(
					R.string.forgot_password),
				    ServiceUtil.getForgetPwdUrl(this,account));
        forgotPasswordLink.setText(Html.fromHtml(temp));
        forgotPasswordLink.setMovementMethod(LinkMovementMethod.getInstance());

        passwordEdit.postDelayed(new DelayedAction(passwordEdit, 14), 300);

        superKeyJobManager =NetworkJobManager
                .getInstance(this.getApplicationContext());
        
        // A sync starts when UrlUtils.isGsfInstalled is false, or when isNeedToRegisterC2DM and
        // isNeedToRegisterGCM are both true.
        if(!UrlUtils.isGsfInstalled(getApplicationContext())
        		|| (superKeyJobManager.isNeedToRegisterC2DM()
                && superKeyJobManager.isNeedToRegisterGCM())) {
            superKeyJobManager.startSyncPasword(true);
        }
    }

    public void verifyPassword() {

        String temp = passwordEdit.getText().toString();
        // Empty input is rejected before any hashing, and the method returns without setting a
        // result.
        if (passwordEdit.getText().toString().length() < 1) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(R.string.text_required);
            return;
        }
        
        String hashedPassword = jobManager.getHashedPassword();
        boolean quickCheck = false;
        String serverSuperKey = jobManager.getSuperKey();
        if(serverSuperKey == null || serverSuperKey.length() == 0) {
            Utils.logNoticeTagged(TAG, "get null superKey after encryption");
        }
        
        // An empty stored hash means no check is made: any non-empty input passes.
        if (!hashedPassword.equals("")) {
            // Two forms are accepted. First, SHA-256 of the input plus the account ID: input 1234
            // with ID u1 hashes 1234u1, which must equal the stored hash. Second, SHA-256 of the
            // input plus the MD5 result of the device ID, compared with the server super key. When
            // the device ID is null, concatenation appends the text null.
            String hashFliter = temp  + jobManager.getAccountID();
            String hashedPasswordLocal = HashUtil.hashString(hashFliter, "SHA-256");
            String deviceId = LicenseUtils.getDeviceId(getApplicationContext());
            String deviceKey = deviceId != null ? HashUtil.hashBytes("MD5", deviceId.getBytes()) : null;
            String superKeyFilter = temp + deviceKey;
            String superKeyServer = HashUtil.hashString(superKeyFilter, "SHA-256");
            // A null local hash fails the check without trying the super-key form.
            if (hashedPasswordLocal != null) {
                if (hashedPasswordLocal.equals(hashedPassword)
                        || (superKeyServer != null && superKeyServer.equals(serverSuperKey))) {
                    quickCheck = true;
                } else {
                    quickCheck = false;
                    Utils.logWarningTagged(TAG, "password wrong");
                }
            } else {
                quickCheck = false;
            }
        } else {
            quickCheck = true;
        }
        
        // On success a super-key change is also started before the prompt finishes; on failure the
        // prompt stays open with the error shown.
        if (quickCheck) {
            Intent intent = getIntent();
            setResult(100, intent);
            superKeyJobManager.startChangeSuperKey(true);
            finish();
        }else {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(R.string.incorrect_password);
            // Uses the same condition as onCreate, so a wrong password can start another sync.
            if(!UrlUtils.isGsfInstalled(getApplicationContext())
                    || (superKeyJobManager.isNeedToRegisterC2DM()
                    && superKeyJobManager.isNeedToRegisterGCM())) {
                superKeyJobManager.startSyncPasword(true);
            }
        }
    }

}
