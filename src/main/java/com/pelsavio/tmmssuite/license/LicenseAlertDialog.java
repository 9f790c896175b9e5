/*
 * Popup activity reporting that a license is about to expire or has expired, or, when
 * safe_install_flag is set, the package-installer variant of that message. Intent extras choose
 * the title, hint views, button label and message. Debounced listeners take the two button clicks.
 * Results return through request codes 100 and 101. Success hands the saved file path to the
 * system package installer; any other outcome shows a toast and clears a pending install. Both
 * outcomes finish the activity.
 */
package com.pelsavio.tmmssuite.license;

import app.config.AppUtils;
import app.Utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.license.ExpiredDialogClickListener;
import app.license.StoragePermissionClickListener;
import app.ui.click2.DebouncedClickListener;
import config.WindowUtils;

import com.google.gson.internal.n_2;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.BaseActivity;

public class LicenseAlertDialog extends BaseActivity {
	private final static String TAG = "LicenseAlertDialog";
	public Button okButton;
	public TextView titleText;
	public TextView contentText;
	public boolean calmeRixFlag = false;
	public String filePath;
	public int expireDay = 0; //0:just expired  else:expired 
	public LinearLayout expireHintLayout;
	public TextView expiredText;

    @Override  
    public void onCreate(Bundle savedInstanceState)
    {  
    	
    	// A window feature must be requested before any content is set, so this call precedes
    	// super.onCreate and setContentView.
    	requestWindowFeature(Window.FEATURE_NO_TITLE); 
    	super.onCreate(savedInstanceState);
    	WindowUtils.initWindow(this);
        setContentView(R.layout.license_expire_alert);
        
        // Missing extras default to false, null and 0, which gives the non-install, just-expired
        // layout.
        calmeRixFlag = getIntent().getBooleanExtra("safe_install_flag", false);
        filePath = getIntent().getStringExtra("safe_install_filepath");
        expireDay = getIntent().getIntExtra("LICENSE_EXPIRE_DAY",0);
        
        expireHintLayout = (LinearLayout) findViewById(R.id.ll_expire_hint_today);
        expiredText = (TextView) findViewById(R.id.tv_expired);
        titleText = (TextView) findViewById(R.id.license_expire_title);
        contentText = (TextView)findViewById(R.id.license_expire_content);
    	
        expiredText.setTextSize(50.0f);
    	LinearLayout llLayoutRoot = (LinearLayout)findViewById(R.id.ll_bg_body_popup);
        llLayoutRoot.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popup_body));
        
        Button secondButton = (Button) findViewById(R.id.btn_license_expire_cancel);
        secondButton.setOnClickListener(new DebouncedClickListener(new StoragePermissionClickListener(this)));
        okButton = (Button) findViewById(R.id.btn_license_expire_ok);
        okButton.setOnClickListener(new DebouncedClickListener(new ExpiredDialogClickListener(this)));
        // The install flag takes priority: when it is set, expireDay is never consulted for the
        // title or the views.
        if(calmeRixFlag){
        	expireHintLayout.setVisibility(View.GONE);
        	expiredText.setVisibility(View.VISIBLE);
        	titleText.setText(R.string.pkgInstaller_expire_title);
        	
        } else {
        	if(expireDay == 0){
        		expireHintLayout.setVisibility(View.VISIBLE);
        		expiredText.setVisibility(View.GONE);
        		titleText.setText(R.string.popup_license_expire_title);
        	} else {
        		expireHintLayout.setVisibility(View.GONE);
        		expiredText.setVisibility(View.VISIBLE);
        		titleText.setText(R.string.popup_license_has_expired_title);
        	}
        	
             
        }
        String buyNowStr = getString(R.string.buy_now);
        // Button label: activate when n_2.D() returns true. Otherwise, LICENSE_STATUS T keeps
        // buy_now, F switches to renew_now, and any other value or a missing extra keeps buy_now.
        if(n_2.D()) {
            String spBuyNowStr = getString(R.string.activate);
            buyNowStr = spBuyNowStr;
        } else {
            String licenseStatus = getIntent().getStringExtra("LICENSE_STATUS");
            if(licenseStatus != null) {
                if(licenseStatus.equals("T")){
                    String spBuyNowStr = getString(R.string.buy_now);
                    buyNowStr = spBuyNowStr;
                }else if(licenseStatus.equals("F")){
                    String spBuyNowStr = getString(R.string.renew_now);
                    buyNowStr = spBuyNowStr;
                }
                
            }
        }

        String message = null;
        // The install case resets the label to buy_now, whatever was chosen above. In other cases
        // the label is also put into the message. For example, expireDay 0, status F and n_2.D()
        // false give popup_license_expire_content formatted with the renew_now text, which matches
        // the button.
        if(calmeRixFlag){
        	message = getString(R.string.pkgInstaller_expired);
        	buyNowStr = getString(R.string.buy_now);
        } else {
        	if(expireDay ==0){
        		message = getString(R.string.popup_license_expire_content, buyNowStr);
        	} else {
        		message = getString(R.string.popup_license_has_expired_content, buyNowStr);
        	}
        }
    	
        Utils.logSevereTagged(TAG, message);
        
        okButton.setText(buyNowStr);
        contentText.setText(message);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 100 is acted on; other codes leave the activity open. Every entry must
        // be granted, and an empty grantResults array leaves granted true.
        if(requestCode == 100) {

            boolean granted = true;
            for(int result:grantResults) {
                if(result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }

            if(granted) {
                AppUtils.passToPackageInstaller(LicenseAlertDialog.this,filePath,true);
            } else {
                packageToProtect();
            }
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Mirrors the permission path: RESULT_OK hands filePath to the installer, and any other
        // result, including cancel, takes the fallback.
        if(requestCode == 101) {
            if(resultCode == Activity.RESULT_OK) {
                AppUtils.passToPackageInstaller(LicenseAlertDialog.this, filePath, true);
            } else {
                packageToProtect();
            }

            finish();
        }
    }
    /**
     * Fallback used when the install cannot reach the system installer. It shows a long toast with
     * the app name and an advice line, logs the reason and drops any pending install.
     */
    private void packageToProtect() {
        // The toast sits in its own try block, so a failure to load the strings or show it still
        // lets the log and the cleanup run.
        try {
            String appName = getString(com.pelsavio.trendvpn.R.string.app_name);
            String advice = getString(R.string.pkgInstaller_not_work_title);
            Toast.makeText(LicenseAlertDialog.this, (appName + "\n" + advice), Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Utils.logWarningTagged(TAG,
                "TMMS has no storage permission, could not pass the installation to system package installer");

        if(AppUtils.hasPendingInstall()) {
            AppUtils.clearPendingInstall();
        }
    }
}
