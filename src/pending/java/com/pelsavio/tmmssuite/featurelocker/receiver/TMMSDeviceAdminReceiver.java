package com.pelsavio.tmmssuite.featurelocker.receiver;

import app.misc2.DisableCheckTask;
import app.misc2.PasswordFailedEvent;
import app.Utils;
import async.AsyncRunner;
import async.CoroutineScopes;
import async.EventBus;
import services.AppServiceLocator;
import app.security.SecurityUtils;
import app.url.UrlUtils;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

public class TMMSDeviceAdminReceiver extends DeviceAdminReceiver {
    
    public static final String TAG = SecurityUtils.getLogTag(TMMSDeviceAdminReceiver.class);
  
	@Override
	public void onEnabled(final Context context, Intent intent) {
		
		Utils.logSevereTagged(TAG, "device admin enabled");
		
		super.onEnabled(context, intent);
	}

	@Override
	public void onDisabled(Context context, Intent intent) {
		
		Utils.logSevereTagged(TAG, "Device admin disabled.");
		
		super.onDisabled(context, intent);
	}
	
	@Override
	public void onPasswordFailed(Context context, Intent intent) {
		
		EventBus.post(CoroutineScopes.getDefault(), new PasswordFailedEvent());
		
		AsyncRunner.run(AppServiceLocator.getEventBus(), new PasswordFailedEvent());
	}

	@Override
	public void onPasswordSucceeded(Context context, Intent intent) {
		
	}
	
    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
    	
    	Utils.logSevereTagged(TAG, "try to disable admin");
    	
    	EventBus.post(CoroutineScopes.getDefault(), new DisableCheckTask());
    	
        AsyncRunner.run(AppServiceLocator.getEventBus(), new DisableCheckTask());
        Utils.logSevereTagged(TAG, "after check uninstall protection");
        
        boolean hasGoogleAccount = UrlUtils.isGsfInstalled(context);
        String advice = context.getString(hasGoogleAccount ?
                R.string.deactivate_admin_warning : R.string.deactivate_admin_warning_no_gms);
        return advice;
    }
}
