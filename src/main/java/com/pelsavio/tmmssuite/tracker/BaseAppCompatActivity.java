/*
 * Abstract AppCompatActivity base that applies the status-bar and action-bar style in onCreate and
 * handles notification-click extras the same way as BaseActivity. It reports pause, resume and
 * destroy to SelfLockManager under a page key made of the canonical class name plus "_" and the
 * intent's self_lock_page_tag when present. It keeps foreground and running flags and records
 * traffic data on each resume. It also detects an orientation change across recreation by saving
 * the orientation recorded in onResume.
 */
package com.pelsavio.tmmssuite.tracker;

import app.lock.SelfLockManager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import app.config.AppUtils;

import app.AppContextHolder;

import app.traffic.TrafficData;

import app.traffic.TrafficRecording;

import app.notice.manager.NotificationDispatcher;

public abstract class BaseAppCompatActivity extends AppCompatActivity {

	/**
	 * Stays -1 until onCreate stores the height returned by AppUtils.applyStatusBar.
	 */
	private int mSysStatusBarHeight = -1;
	/**
	 * These three values are read only once, in onCreate, so setStatusBarResource and
	 * setLightStatusBar take effect only if a subclass calls them before super.onCreate.
	 */
	private int mStatusBarResource = AppUtils.defaultStatusBarResource;
	private boolean mTransStatusBar = false;
	private boolean mLightStatus = true;
	private boolean mPortaitOnly;
	private boolean mScreenOrientationChanged = false;

	/**
	 * -1 means no orientation has been recorded yet; setScreenOrientationChanged ignores negative
	 * saved values.
	 */
	private int mLastScreenOrientation = -1;

	private static final String KEY_LAST_SCREEN_ORIENTATION = "KEY_LAST_SCREEN_ORIENTATION";

	private boolean mIsForeground = true;
	private boolean mRunning = true;

	private String selfLockPageTag = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		selfLockPageTag = getIntent().getStringExtra("self_lock_page_tag");

		// On a fresh start the bundle is null, so mScreenOrientationChanged stays false.
		setScreenOrientationChanged(savedInstanceState);
		mSysStatusBarHeight = AppUtils.applyStatusBar(this, mTransStatusBar, mStatusBarResource, mLightStatus);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setElevation(0f);
		}

		mPortaitOnly = getResources().getBoolean(R.bool.portrait_only);

		AppUtils.initWindow(this);
		if (getSupportActionBar() != null)
			getSupportActionBar().setElevation(0f);

		mRunning = true;
		SelfLockManager.INSTANCE.onActivityCreate(this, selfLockPageTag);
		handleNotificationClicked();
	}

	/**
	 * This overload only calls the base onCreate and sets mRunning. It skips the status-bar,
	 * action-bar, lock and notification setup done by the other onCreate.
	 */
	public void onCreate(Bundle bundle, boolean needFinishIfUninstall, boolean needRestartAppIfNotFromLauncher) {
		super.onCreate(bundle);
		mRunning = true;
	}

	public int getSysStatusBarHeight() {
		return mSysStatusBarHeight;
	}

	public void handleNotificationClicked() {
		Intent intent = getIntent();
		if (intent == null)
			return;
		Bundle bundle = intent.getExtras();
		if (bundle == null)
			return;

		int notificationId = bundle.getInt("key_notification_id", -1);
		boolean isClicked = bundle.getBoolean("key_notification_clicked", false);
		String title = bundle.getString("key_notification_title", "");
		String content = bundle.getString("key_notification_content", "");
		String notificationClickSource = bundle.getString("key_notification_click_source", "");

		if (isClicked && !"source_center".equals(notificationClickSource)) {
			FireBaseTracker.getInstance(this).trackNotiClick(notificationId, title, content);
		}

		// If notificationId == -1 indicate the intent is not from notification
		// click
		if (isClicked && notificationId != -1) {
			NotificationDispatcher.instance.cancelNotification(notificationId);
		}
	}

	public boolean isForeground() {
		return mIsForeground;
	}

	public boolean isPortaitOnly() {
		return mPortaitOnly;
	}

	public boolean isRunning() {
		return mRunning;
	}

	public boolean isScreenOrientationChanged() {
		return mScreenOrientationChanged;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		SelfLockManager.resetSkip(requestCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mRunning = false;
		// Uses the same key as onPause and onResume. For example, class p.Settings with tag "a"
		// gives "p.Settings_a", and with no tag gives "p.Settings".
		SelfLockManager.INSTANCE.onActivityDestroy(TextUtils.isEmpty(selfLockPageTag) ? this.getClass().getCanonicalName() : this.getClass().getCanonicalName() + "_" + selfLockPageTag);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleNotificationClicked();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			AppUtils.handleHomeClick(this);
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mIsForeground = false;
		SelfLockManager.INSTANCE.onActivityPause(TextUtils.isEmpty(selfLockPageTag) ? this.getClass().getCanonicalName() : this.getClass().getCanonicalName() + "_" + selfLockPageTag);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SelfLockManager.onActivityResume(this,
				TextUtils.isEmpty(selfLockPageTag) ? this.getClass().getCanonicalName() : this.getClass().getCanonicalName() + "_" + selfLockPageTag);
		mIsForeground = true;
		// For example, if portrait (1) is saved here and the activity is recreated in landscape
		// (2), setScreenOrientationChanged sets the flag to true.
		mLastScreenOrientation = getResources().getConfiguration().orientation;

		// Traffic is tracked only when recordTraffic returns data, and the tracker is obtained
		// from AppContextHolder.context rather than this activity.
		TrafficData trafficData = TrafficRecording.recordTraffic();
		if (trafficData != null) {
			FireBaseTracker.getInstance(AppContextHolder.context).trackDailyTrafficUsage(trafficData);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_LAST_SCREEN_ORIENTATION, mLastScreenOrientation);
	}

	public void setLightStatusBar(boolean lightStatus) {
		mLightStatus = lightStatus;
	}

	public void setScreenOrientationChanged(Bundle bundle) {
		if (bundle != null) {
			int lastOrientation = bundle.getInt(KEY_LAST_SCREEN_ORIENTATION, -1);
			if (lastOrientation >= 0) {
				// A saved value equal to the current orientation sets the flag back to false, so
				// the result always reflects the latest recreation.
				mScreenOrientationChanged = lastOrientation != getResources().getConfiguration().orientation;
			}
		}
	}

	public void setStatusBarResource(boolean isTrans, int resource) {
		mStatusBarResource = resource;
		mTransStatusBar = isTrans;
	}
}
