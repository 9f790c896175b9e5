/*
 * Shows the lost-device protection screen, which pages between an admin page and a
 * SecretSnapFragment and checks the state that protection depends on. onCreate subscribes to
 * event-bus events under the activity's job and registers a broadcast receiver, and onDestroy
 * undoes both. onResume runs the background-data, push-registration and location checks each time
 * the screen returns, unless checkOnResume is false. The static helpers let other code test a
 * permission bitmask built by getPermissionFlags or getCameraPermissionFlags.
 */
package com.pelsavio.tmmssuite.consumer.antitheft.ui;

import app.DeviceUtils;
import app.Utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppBroadcastReceivers;
import androidx.viewpager.widget.ViewPager;

import applock.ChildClickControl;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.main.ui.SsoLoginActivity;
import com.pelsavio.tmmssuite.consumer.main.ui.permission.AllowPermissionsActivity;
import com.pelsavio.tmmssuite.consumer.pagerindicator.TabPageIndicator;
import com.pelsavio.tmmssuite.ikb.SupportDetailLink;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.service.ServiceUtil;
import com.pelsavio.tmmssuite.tracker.TrackedMenuActivity;
import com.pelsavio.uicomponent.ChildClickableLinearLayout;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlinx.coroutines.CompletableJob;

import prefs.AppPrefs;

import app.auth.CredentialUtils;

import snoop.ui.SecretSnapFragment;

import app.security.SecurityUtils;

import events.RegistrationSucceededEvent;
import app.result.ParsedCode;

import app.config.AppPermissionUtils;
import app.config.AppUtils;

import listeners.ActivityHolder;
import listeners.CardSpacingDecoration;
import app.lockscreen.listeners.AdminFragment;
import app.lockscreen.listeners.LostDeviceCancelListener;
import app.lockscreen.listeners.LostDeviceKeyListener;
import listeners.LostDeviceClickListener;

import app.url2.UrlBuilder;


import events.CoroutineScopes;
import events.EventBus;

import dialog.AlertDialogBuilder;

import app.listener.PageChangeListener;

import login.LoginHelper;

import navigation.ActivityNavigator;

import v2.LogFormat;

import location.LocationHelper;

import broadcast.BroadcastHelper;

import com.pelsavio.socialprivacyscanner.view.SimpleClickListener;

public class LostDeviceProtectionActivity extends TrackedMenuActivity implements
		ChildClickControl {
	public static final String TAG = SecurityUtils
			.getLogTag(LostDeviceProtectionActivity.class);
	public SecretSnapFragment fragment;
	public NetworkJobManager jobManager;
	/**
	 * Built once per instance in onCreate, which skips it when it is already non-null, so the
	 * fragment list is not rebuilt.
	 */
	public ArrayList pages = null;
	public TabPageIndicator tabIndicator = null;
	public ViewPager viewPager = null;
	public ProgressDialog progressDialog = null;
	/**
	 * When false, onResume returns right after the superclass call and skips every check.
	 */
	public boolean checkOnResume = true;
	/**
	 * The event-bus subscriptions made in onCreate are tied to this job, and cancelling it in
	 * onDestroy ends them.
	 */
	public final CompletableJob job;
	public final AppBroadcastReceivers receiver;

	public LostDeviceProtectionActivity() {
		// touches EventBus so it is initialized before the job is created
		job = CoroutineScopes.newJob();
		receiver = new AppBroadcastReceivers(this, 15);
	}

	/**
	 * Returns early when a message is already stored and the account is not a fake one, so a real
	 * account does not overwrite a stored message.
	 */
	public static void storeMessageWithAccount(Context context, String message) {
		String storedMessage = AppPrefs.getMessage();
		String account = NetworkJobManager.getInstance(context).getAccount();
		if (ServiceUtil.isFakeAccount(account)) {
			account = "";
		}
		if (storedMessage != null && !ServiceUtil.isFakeAccount(account)) {
			return;
		}
		String logText = LogFormat.concat("mail address:", account);
		Utils.logSevereTagged(TAG, logText);
		// A fake account was turned into "" above, so it also ends here and nothing is written.
		if (account == null || "".equals(account)) {
			Utils.logNoticeTagged(TAG, "account is null");
			return;
		}
		// only the first [placeholder] is replaced with the account
		Matcher matcher = Pattern.compile("\\[.*?\\]").matcher(message);
		int count = 0;
		while (matcher.find()) {
			count++;
			String placeholder = matcher.group(0);
			// Only the first match gets the account; later matches get null and stay as they are.
			// For example, "Lost [a], call [b]" with account "acct" becomes "Lost acct, call [b]".
			// String.replace swaps every copy of the matched text, so a repeat of "[a]" further on
			// is replaced too.
			String replacement = count == 1 ? account : null;
			if (replacement != null && replacement.length() > 0) {
				message = message.replace(placeholder, replacement);
			}
		}
		AppPrefs.editor.putString("MESSAGE", message);
	}

	@Override
	public final void enableChildClicks() {
		ChildClickableLinearLayout childClickableLinearLayout = (ChildClickableLinearLayout) findViewById(R.id.ly_main);
		if (childClickableLinearLayout != null) {
			childClickableLinearLayout.setChildClickable(true);
		}
	}

	public final int getCameraPermissionFlags() {
		// Bit 64 is the camera permission and 0x10 the overlay permission. isCameraFlag compares
		// against exactly these two values.
		int flags = AppPermissionUtils.hasPermission(this, "android.permission.CAMERA") ? 64 : 0;
		// In limited mode the overlay bit is never set, so the result can only be 0 or 64.
		if ((!DeviceUtils.isLimitedMode()) && AppPermissionUtils.canDrawOverlays(this)) {
			flags |= 0x10;
		}
		return flags;
	}

	/**
	 * Builds one bit per check: 0x1 admin, 0x2 fine location, 0x8 call plus phone state, 0x10
	 * overlay, 0x20 accessibility, 0x80 usage stats, 0x100 the androidx.work check and 0x200
	 * location enabled. checkPermissionMask tests subsets of these bits.
	 */
	public final int getPermissionFlags() {
		int flags = AppPermissionUtils.isAdminEnabled(this) ? 1 : 0;
		if (AppPermissionUtils.hasPermission(this, "android.permission.ACCESS_FINE_LOCATION"))
			flags |= 0x2;
        if (AppPermissionUtils.hasPermission(this, "android.permission.CALL_PHONE") && AppPermissionUtils.hasPermission(this, "android.permission.READ_PHONE_STATE")) {
			flags |= 0x8;
		}
		if (AppPermissionUtils.canDrawOverlays(this))
			flags |= 0x10;
		if (AppPermissionUtils.isAccessibilityServiceOn())
			flags |= 0x20;
		if (AppPermissionUtils.hasUsageStatsPermission(this))
			flags |= 0x80;
		if (androidx.work.t_2.i(this))
			flags |= 0x100;
		if (LocationHelper.isEnabled())
			flags |= 0x200;
		return flags;
	}

	public final void showProgressDialog() {
		// Keeps a single dialog: while the field is set, later calls return without creating
		// another one.
		if (this.progressDialog != null) {
			return;
		}
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setMessage(getResources().getString(R.string.wait));
		this.progressDialog.setIndeterminate(true);
		this.progressDialog.setCancelable(true);
		this.progressDialog.setOnCancelListener(new LostDeviceCancelListener(
				this, 4));
		this.progressDialog.setOnKeyListener(new LostDeviceKeyListener(this, 4));
		try {
			// The field is already set before show(), so it stays non-null even if show() throws
			// and the exception is only printed.
			this.progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final void openAllowPermissions() {
		Intent intent = new Intent(this, AllowPermissionsActivity.class);
		intent.putExtra("is_source", "from_ldp");
		startActivity(intent);
	}

	public final void startLogin() {
		// Dialog 1016 is the "cannot connect" dialog built in onCreateDialog.
		if (!AppUtils.isNetworkAvailable(this)) {
			showDialog(1016);
			return;
		}
		String clientToken = CredentialUtils.getClientToken(getApplicationContext());
		ArrayList accounts = CredentialUtils.getSsoAccounts(getApplicationContext());
		// Picks one of three login paths: a stored client token queries credentials directly,
		// known SSO accounts open SSO login, and otherwise the normal login screen opens. The two
		// activity paths use request code 102.
		if (!clientToken.equals("")) {
			LoginHelper.prepare(this);
			// The success action named here is also in the broadcast filter registered in
			// onCreate, so this activity's receiver can get the result.
			NetworkJobManager.getInstance(this)
					.startQueryCredentialWithClientToken(clientToken,
							"com.pelsavio.tmmssuite.QueryCredentialFromLdp.succ");
		} else if (!accounts.isEmpty()) {
			SsoLoginActivity.start(102, this);
		} else {
			ActivityNavigator.startLogin(102, this);
		}
	}

	public final void updateLocationState() {
		boolean enabled;
		LocationManager locationManager = (LocationManager) getSystemService("location");
		boolean isProviderEnabled = locationManager.isProviderEnabled("gps");
		boolean isProviderEnabled2 = locationManager
				.isProviderEnabled("network");
		// Location counts as enabled if either the GPS or the network provider is on.
		if (isProviderEnabled || isProviderEnabled2) {
			enabled = true;
		} else {
			enabled = false;
		}
		AppPrefs.setLocationEnabled(enabled);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		Utils.logDiagnosticTagged(TAG, "onActivityResult requestCode="
				+ requestCode + ", resultCode=" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void disableChildClicks() {
		ChildClickableLinearLayout childClickableLinearLayout = (ChildClickableLinearLayout) findViewById(R.id.ly_main);
		if (childClickableLinearLayout != null) {
			childClickableLinearLayout.setChildClickable(false);
		}
	}

	@Override
	public final Dialog onCreateDialog(int id) {
		AlertDialogBuilder builder;
		final View dialogView = getLayoutInflater().inflate(
				R.layout.ikb_dialog_message, null);
		TextView msgView = (TextView) dialogView
				.findViewById(R.id.tv_dialog_message);
		SupportDetailLink support = (SupportDetailLink) dialogView
				.findViewById(R.id.ikb_support_link);

		switch (id) {
		case 1002:
			msgView.setText(getString(R.string.google_account_error));
			support.setHide(true);

			builder = new AlertDialogBuilder(this);
			builder.setTitle(R.string.can_not_login);
			builder.customView = dialogView;
			builder.cancelable = true;
			builder.onCancelListener = new LostDeviceCancelListener(this, 0);
			builder.onKeyListener = new LostDeviceKeyListener(this, 1);
			builder.setPositiveButton(R.string.sign_in_google_account, new LostDeviceClickListener(this, 4));
			break;
		case 1003:
			msgView.setText(R.string.connect_google_problem);
			support.setHide(true);

			builder = new AlertDialogBuilder(this);
			builder.setTitle(R.string.tmp_error);
			builder.customView = dialogView;
			builder.cancelable = true;
			builder.onCancelListener = new LostDeviceCancelListener(this, 2);
			builder.onKeyListener = new LostDeviceKeyListener(this, 2);
			builder.setPositiveButton(R.string.retry, new LostDeviceClickListener(this, 5));
			builder.setNegativeButton(R.string.cancel, new LostDeviceClickListener(this, 6));
			break;
		case 1004:
			msgView.setText(R.string.too_many_google_account_used);
			support.setSupportURL(UrlBuilder.buildIkbUrl(this, "C2DM", "C2DM5"));

			builder = new AlertDialogBuilder(this);
			builder.setTitle(R.string.unable_to_sign_in);
			builder.customView = dialogView;
			builder.cancelable = true;
			builder.onCancelListener = new LostDeviceCancelListener(this, 3);
			builder.onKeyListener = new LostDeviceKeyListener(this, 3);
			builder.setPositiveButton(R.string.ok, new LostDeviceClickListener(this, 7));
			break;
		case 1005:
			msgView.setText(R.string.prompt_to_reset);
			support.setSupportURL(UrlBuilder.buildIkbUrl(this, "C2DM", "C2DM6"));

			builder = new AlertDialogBuilder(this);
			builder.setTitle(R.string.not_supported);
			builder.customView = dialogView;
			builder.cancelable = true;
			builder.onCancelListener = new LostDeviceCancelListener(this, 1);
			builder.onKeyListener = new LostDeviceKeyListener(this, 0);
			builder.setPositiveButton(R.string.ok, new LostDeviceClickListener(this, 0));
			break;
		case 1006:
			msgView.setText(R.string.enable_background_data_sync_content);
			support.setHide(true);

			builder = new AlertDialogBuilder(this);
			builder.setTitle(R.string.enable_background_data_sync_title);
			builder.customView = dialogView;
			// The one dialog here that cannot be cancelled, so it can only be left through one of
			// its two buttons. onResume shows it when background data is off.
			builder.cancelable = false;
			builder.setPositiveButton(R.string.ok, new LostDeviceClickListener(this, 1));
			builder.setNegativeButton(R.string.cancel, new LostDeviceClickListener(this, 2));
			break;
		case 1007:
			builder = new AlertDialogBuilder(this);
			builder.setTitle(R.string.enable_location_title);
			builder.setMessage(R.string.enable_location_content);
			builder.setPositiveButton(R.string.ok, new LostDeviceClickListener(this, 3));
			builder.setNegativeButton(R.string.not_now, new SimpleClickListener(3));
			break;
		case 1016:
			builder = new AlertDialogBuilder(this);
			builder.setTitle(R.string.unable_contact_tm);
			builder.setMessage(R.string.unable_connect_internet);
			builder.setPositiveButton(R.string.ok, new SimpleClickListener(4));
			break;
		default:
			return null;
		}
		return builder.create();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CoroutineScopes.getEventBus().subscribe(this.job, RegistrationSucceededEvent.class,
				new ActivityHolder(this, 0));
		CoroutineScopes.getEventBus().subscribe(this.job, ParsedCode.class,
				new ActivityHolder(this, 1));
		setContentView(R.layout.ldp_main);
		getSupportActionBar().setTitle(R.string.antitheft_title);
		this.jobManager = NetworkJobManager.getInstance(getApplicationContext());
		// Returns early when background data is off, so no push registration or location update
		// happens until it is on.
		this.jobManager.isLogin();
		storeMessageWithAccount(getApplicationContext(),
				getResources().getString(R.string.phone_lock_message));
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tmmssuite.consumer.createaccount.success");
		filter.addAction("com.tmmssuite.consumer.login.success");
		filter.addAction("com.pelsavio.tmmssuite.QueryCredentialFromLdp.succ");
		filter.addAction("com.pelsavio.tmmssuite.GenerateAccessTokenRequest.erro");
		int flags = AppUtils.flags;
		BroadcastHelper.registerReceiver(this, this.receiver, filter);
		// Page order sets the tabs: the admin page is index 0, which setCurrentItem(0) opens, and
		// the snap fragment is index 1.
		if (pages == null) {
			pages = new ArrayList();
			this.fragment = new SecretSnapFragment();
			pages.add(new AdminFragment());
			pages.add(fragment);
		}

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		CardSpacingDecoration adapter = new CardSpacingDecoration(this,
				getSupportFragmentManager(), 0);
		viewPager.setAdapter(adapter);
		tabIndicator = (TabPageIndicator) findViewById(R.id.tabindicator);
		tabIndicator.setViewPager(viewPager);
		tabIndicator.setOnPageChangeListener(new PageChangeListener(this, 2));
		viewPager.setCurrentItem(0);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		try {
			// Unregister failures are only printed, so the job below is cancelled either way.
			AppUtils.unregisterReceiver(this, this.receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		CoroutineScopes.cancel(this.job);
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (!checkOnResume)
			return;
		ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!conManager.getBackgroundDataSetting()) {
			showDialog(1006);
			return;
		}
		// When both registrations are needed, it shows the wait dialog, registers for GCM and
		// returns without updating location state. When only GCM is needed, it registers without a
		// dialog and then goes on to the location update.
		if (this.jobManager.isNeedToRegisterGCM()
				&& this.jobManager.isNeedToRegisterC2DM()) {
			showProgressDialog();
			ProgressDialog progressDialog = this.progressDialog;
			if (progressDialog != null) {
				this.jobManager.startRegisterToGCM(false);
			}
			return;
		} else if (!this.jobManager.isNeedToRegisterC2DM()
				&& this.jobManager.isNeedToRegisterGCM()) {
			this.jobManager.startRegisterToGCM(false);
		}
		updateLocationState();
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Checks that every required bit from getPermissionFlags is set. Bits outside the mask, such
	 * as usage stats (0x80), are ignored. Limited mode needs 0x32B (admin, location, phone,
	 * accessibility, 0x100, location enabled). Full mode and the default case also need overlay
	 * (0x10), giving 0x33B. For example, flags 0x3BB pass in full mode, because 0x3BB & 0x33B
	 * equals 0x33B.
	 */
	public static boolean checkPermissionMask(int permission) {
		if (DeviceUtils.isLimitedMode()) {
			return (permission & 0x32B) == 811;
		}

		if (DeviceUtils.isFullMode()) {
			return (permission & 0x33B) == 827;
		}

		if (AppUtils.isLocationOptional()) {
			// 0x339 is 0x33B without bit 0x2, so fine location is not required in this mode.
			return (permission & 0x339) == 825;
		}

		return (permission & 0x33B) == 827;
	}

	/**
	 * Needs an exact match, not a subset: 64 (camera only) in limited mode and 80 (camera plus
	 * overlay) otherwise. Extra bits make it fail.
	 */
	public static boolean isCameraFlag(int permission) {
		final int flag = DeviceUtils.isLimitedMode() ? 64 : 80;

		return permission == flag;
	}
}
