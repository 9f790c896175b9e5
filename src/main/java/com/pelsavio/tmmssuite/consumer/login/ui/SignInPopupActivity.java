/*
 * Shows a password prompt for an account passed in the launching intent, with a masked form of
 * that account, and starts a credential-creation job when the user submits. Submitting goes
 * through attemptSignIn, which checks the password and the network state before calling
 * NetworkJobManager and showing a cancelable progress dialog. tokenReceiver listens for the
 * GenerateAccessTokenRequest success and error broadcasts from onCreate until onDestroy
 * unregisters it. onCreateDialog builds error dialogs from fixed ids, and
 * TmmsSuiteComMainEntry.signInPopShown is true from the end of onCreate until onDestroy.
 */
package com.pelsavio.tmmssuite.consumer.login.ui;

import app.Utils;
import app.config.AppUtils;
import app.listener.DialogCancelListener;
import app.security.SecurityUtils;
import app.ui.click2.DebouncedClickListener;
import app.ui2.KeyEnterListener;
import app.ui2.PopupButtonListener;
import app.ui2.SignInCancelClickListener;
import app.ui2.SignInClickListener;
import app.ui2.SignInResultReceiver;
import app.url2.UrlBuilder;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.main.ui.DelayedAction;
import com.pelsavio.tmmssuite.consumer.main.ui.TmmsSuiteComMainEntry;
import com.pelsavio.tmmssuite.ikb.SupportDetailLink;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.service.ServiceUtil;
import com.pelsavio.tmmssuite.tracker.BaseActivity;

import broadcast.BroadcastHelper;

import java.util.regex.Pattern;

import dialog.AlertDialogBuilder;

public class SignInPopupActivity extends BaseActivity {
	public static final String TAG = SecurityUtils.getLogTag(SignInPopupActivity.class);
	
	public TextView titleView = null;
    public TextView accountView = null;
    public EditText passwordEdit = null;
    public Button okButton = null;
    public Button cancelButton = null;
    public TextView notesView = null;
    public TextView forgetPasswordLink = null;
	public TextView errorView;
	
	public ProgressDialog progressDialog;
	public String account;
	/**
	 * Starts at -1 and picks the help-link suffix in dialog 274; any value other than the three
	 * codes checked there gives an empty suffix.
	 */
	public int errorCode = -1;
	/**
	 * Holds the id returned by startCreateCredential for the latest submission; it stays null
	 * until a submission passes validation and the network check.
	 */
	public String credentialId = null;

	public NetworkJobManager jobManager = null;

	public final SignInResultReceiver tokenReceiver =
	    new SignInResultReceiver(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
	      // Window features must be requested before content is set, so this call comes ahead of
	      // setContentView.
	      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	      super.onCreate(savedInstanceState);
	      jobManager = NetworkJobManager.getInstance(getApplicationContext());
	      Intent intent = new Intent();
	      intent = getIntent();
	      account = intent.getStringExtra("account");
	      
	      IntentFilter filter = new IntentFilter();
	      filter.addAction("com.pelsavio.tmmssuite.GenerateAccessTokenRequest.succ");
	      filter.addAction("com.pelsavio.tmmssuite.GenerateAccessTokenRequest.erro");
	      int receiverFlags = AppUtils.receiverFlags;
	      // The receiver is registered before the layout is inflated, so it can receive from this
	      // point until onDestroy.
	      BroadcastHelper.registerReceiver(this, tokenReceiver, filter);
	      
	      setContentView(R.layout.password_check);
	      titleView = (TextView)findViewById(R.id.alertTitle);
	      accountView = (TextView)findViewById(R.id.signin_account);
	      passwordEdit = (EditText)findViewById(R.id.password_chk_edit);
	      okButton = (Button)findViewById(R.id.password_chk_ok);
	      cancelButton = (Button)findViewById(R.id.password_chk_cancel);
	      notesView = (TextView)findViewById(R.id.password_chk_notes);
	      forgetPasswordLink = (TextView)findViewById(R.id.forget_password_link);
          errorView = (TextView)findViewById(R.id.tv_error_msg);
          
	      okButton.setOnClickListener(new DebouncedClickListener(new SignInClickListener(SignInPopupActivity.this)));
	      passwordEdit.setHint(R.string.password);
	      passwordEdit.setOnKeyListener(new KeyEnterListener(this, 1));
	      
	      String language = getResources().getConfiguration().locale.toString();
	      
          titleView.setText(R.string.sign_in);
          notesView.setText(R.string.prefill_email_dialog_content);
          
          if(!"".equals(account)){
        	  String temp = account.split("@")[0];
        	  String maskedAccount;
              if(temp.length()==1){
            	  maskedAccount = "*@"+account.split("@")[1];
              } else if(temp.length()==2){
            	  maskedAccount = temp.substring(0, 1)+"*@"+ account.split("@")[1];
              } else{
            	  maskedAccount = temp.substring(0, 2)+"***@"+ account.split("@")[1];
              }
              accountView.setText(maskedAccount);
          }
          
          okButton.setText(R.string.sign_in);
          // forgot_password is a format pattern that receives the account-specific URL;
          // Html.fromHtml turns it into styled text, and LinkMovementMethod makes its link respond
          // to taps.
          String forgetPwdPrefix = String.format(getResources().getString(R.string.forgot_password), ServiceUtil.getForgetPwdUrl(this, account));
          forgetPasswordLink.setText(Html.fromHtml(forgetPwdPrefix));
          forgetPasswordLink.setMovementMethod(LinkMovementMethod.getInstance());
          cancelButton.setOnClickListener(new DebouncedClickListener(new SignInCancelClickListener(SignInPopupActivity.this)));
          // Queues DelayedAction on the password field to run 300 ms later.
          passwordEdit.postDelayed(new DelayedAction(passwordEdit ,14),300);
          AppUtils.prepareActivity(this);
          // The flag is raised only after the popup is fully set up; onDestroy clears it.
          TmmsSuiteComMainEntry.signInPopShown = true;
	}

	/**
	 * Checks run in order: empty input shows text_required, then any length outside 4 to 50
	 * characters shows incorrect ("abc" fails, "abcd" passes); each failure returns before the
	 * network check.
	 */
	public final void attemptSignIn() {
		String passwordStr = passwordEdit.getText().toString();
        if (passwordEdit.getText().toString().length() < 1){
			errorView.setVisibility(View.VISIBLE);
			errorView.setText(R.string.text_required);
			return;
    	} else if( !Pattern.compile("^.{4,50}$").matcher(passwordStr).matches()){
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(R.string.incorrect);
            return;
        }
        
        // Stays false when the connectivity service or the active network info is missing, so
        // those cases also show dialog 1017.
        boolean isNetworkUp = false;
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                isNetworkUp = info.isConnected();
                Utils.logWarningTagged(TAG, "Netowrk status is " + isNetworkUp);
            }
        }
        if(isNetworkUp == false) {
            showDialog(1017);
            return;
        }
        
		// The job starts before the progress dialog appears; cancelling the dialog goes to
		// DialogCancelListener with this activity.
		credentialId = jobManager.startCreateCredential(false, account, passwordEdit.getText().toString());
    	progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogCancelListener(this, 9));
        // Any exception from show() is swallowed, so the job that has already started keeps
        // running even if no dialog appears.
        try {
        	progressDialog.show();
        } catch (Exception e) {
        }
	        
	}
	
	@Override
	public final Dialog onCreateDialog(int id) {
	    switch(id) {
	        case 274:
	            LayoutInflater inflater = getLayoutInflater();
	            View message = inflater.inflate(R.layout.ikb_dialog_message, null);
	            TextView errMsg = (TextView)message.findViewById(R.id.tv_dialog_message);
	            errMsg.setText(R.string.server_eol_desc);
	            SupportDetailLink ikbLink = (SupportDetailLink) message.findViewById(R.id.ikb_support_link);
	            // The suffix follows errorCode: 95000518 gives SI1, 95000519 gives SI2, 95000606
	            // gives SI3, and anything else, including the default -1, gives an empty string.
	            ikbLink.setSupportURL(UrlBuilder.buildIkbUrl(SignInPopupActivity.this, "SignIn", errorCode == 95000518 ? "SI1" : errorCode == 95000519 ? "SI2" : errorCode == 95000606 ? "SI3" : ""));
	            AlertDialogBuilder builder = new AlertDialogBuilder(this);
	            builder.setTitle(R.string.server_eol_title);
	            builder.customView = message;
	            builder.customViewSet = true;
	            builder.setPositiveButton(R.string.ok, new PopupButtonListener(this, 2));
	            return builder.create();
	        case 1017:
                AlertDialogBuilder builder2 = new AlertDialogBuilder(this);
                builder2.setTitle(R.string.unable_contact_tm);
                builder2.setMessage(R.string.unable_connect_internet);
                builder2.setPositiveButton(R.string.ok, new PopupButtonListener(this, 0));
                return builder2.create();
	        case 1016:
                AlertDialogBuilder builder3 = new AlertDialogBuilder(this);
                builder3.setTitle(R.string.unable_contact_tm);
                builder3.setMessage(R.string.server_unavailable_msg);
                builder3.setPositiveButton(R.string.ok, new PopupButtonListener(this, 1));
                return builder3.create();
	    }
	    return null;
	}

    /**
     * Called when the activity is about to be destroyed.
     */
	@Override
    public final void onDestroy() {
	  super.onDestroy();
	  try{
		  // Any failure while unregistering is ignored, so the popup flag below is still cleared.
		  AppUtils.unregisterReceiver(this, tokenReceiver);
	} catch (Exception e) {
	          // Ignore
	  }
	  TmmsSuiteComMainEntry.signInPopShown = false;    
}
	
	@Override
	public final void onBackPressed() {
		// Result code 102 and the original intent are set before super.onBackPressed(), which
		// finishes the activity and delivers the result set at that point.
		setResult(102, getIntent());
		super.onBackPressed();
	}
}
