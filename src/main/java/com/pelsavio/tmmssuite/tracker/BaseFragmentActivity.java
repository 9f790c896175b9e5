/*
 * On create, and again on each new intent, the notification extras of the current intent are read.
 * A click is reported to FireBaseTracker and the clicked notification is cancelled. Every resume
 * is logged and reported as an activity start under the class's simple name.
 */
package com.pelsavio.tmmssuite.tracker;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.Utils;

import app.notice.manager.NotificationDispatcher;

/**
 * A FragmentActivity that, like BaseActivity, tracks notification clicks and each resume.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	private static final String LOG_TAG = "BaseFragmentActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleNotificationClicked();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come first. handleNotificationClicked reads getIntent, which would
		// otherwise still return the intent the activity was created with.
		setIntent(intent);
		handleNotificationClicked();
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

		// A click whose source is "source_center" is not reported, but the notification is still
		// cancelled below when it carries an id.
		if (isClicked && !"source_center".equals(notificationClickSource)) {
			FireBaseTracker.getInstance(this).trackNotiClick(notificationId, title, content);
		}

		// -1 is the default when the id extra is absent, so a click without an id cancels nothing.
		if (isClicked && notificationId != -1) {
			NotificationDispatcher.instance.cancelNotification(notificationId);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		FireBaseTracker.getInstance(this).trackActivityStart(this, this.getClass().getSimpleName());
		Utils.logSevereTagged(LOG_TAG, "activity name:" + this.getClass().getSimpleName());
	}
}
