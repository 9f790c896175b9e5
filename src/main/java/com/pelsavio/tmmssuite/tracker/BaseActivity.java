/*
 * Base Activity that reads notification-click extras from the launching intent in onCreate and
 * from each new intent in onNewIntent. Clicks are reported to FireBaseTracker, and the clicked
 * notification is cancelled through NotificationDispatcher. Every onResume also reports the
 * concrete subclass's simple name to the tracker and to the log.
 */
package com.pelsavio.tmmssuite.tracker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.Utils;

import app.notice.manager.NotificationDispatcher;

public class BaseActivity extends Activity {
	
	private static final String LOG_TAG = "BaseActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		handleNotificationClicked();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come first, because handleNotificationClicked reads getIntent() and would
		// otherwise see the original launch extras.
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

		// Clicks whose source is "source_center" are not tracked, but they are still cancelled
		// below when they carry an id.
		if (isClicked && !"source_center".equals(notificationClickSource)) {
			FireBaseTracker.getInstance(this).trackNotiClick(notificationId, title, content);
		}

		// If notificationId == -1 indicate the intent is not from notification
		// click
		if (isClicked && notificationId != -1) {
			NotificationDispatcher.instance.cancelNotification(notificationId);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Track each activity when onResume() is called.
		FireBaseTracker.getInstance(this).trackActivityStart(this, this.getClass().getSimpleName());
		Utils.logSevereTagged(LOG_TAG,"activity name:"+this.getClass().getSimpleName());
	}

	@Override
	protected void onStart() {
		super.onStart();

	}
}
