/*
 * Receives the system's device-admin callbacks for this app. Enabling and disabling are logged and
 * then passed to the base class. A failed unlock password is posted as a PasswordFailedEvent. A
 * deactivation request posts a DisableCheckTask and returns the warning text shown to the user.
 * Every event goes to two buses: one reached through CoroutineScopes and one through
 * AppServiceLocator.
 */
package com.pelsavio.tmmssuite.featurelocker.receiver;

import app.misc2.DisableCheckTask;
import app.misc2.PasswordFailedEvent;
import app.Utils;
import bus.AsyncRunner;
import events.CoroutineScopes;
import events.EventBus;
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
		
		// A fresh event object is built for each bus, so the two buses never share an instance.
		EventBus.post(CoroutineScopes.getEventBus(), new PasswordFailedEvent());
		
		AsyncRunner.post(AppServiceLocator.getEventBus(), new PasswordFailedEvent());
	}

	@Override
	public void onPasswordSucceeded(Context context, Intent intent) {
		
	}
	
    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
    	
    	Utils.logSevereTagged(TAG, "try to disable admin");
    	
    	EventBus.post(CoroutineScopes.getEventBus(), new DisableCheckTask());
    	
        AsyncRunner.post(AppServiceLocator.getEventBus(), new DisableCheckTask());
        Utils.logSevereTagged(TAG, "after check uninstall protection");
        
        // Which warning is shown depends only on what UrlUtils.isGsfInstalled reports for this
        // context; no account is looked up.
        boolean hasGoogleAccount = UrlUtils.isGsfInstalled(context);
        String advice = context.getString(hasGoogleAccount ?
                R.string.deactivate_admin_warning : R.string.deactivate_admin_warning_no_gms);
        return advice;
    }
}
