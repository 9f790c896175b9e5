/*
 * Resume tracking is added on top of BaseAppCompatActivity. Each resume logs the class's simple
 * name and reports it to FireBaseTracker as an activity start.
 */
package com.pelsavio.tmmssuite.tracker;

import android.os.Bundle;

import app.Utils;

/**
 * Base of the tracked screens: each resume is reported to the tracker, as BaseActivity does for the
 * plain activities.
 */
public abstract class TrackedActivity extends BaseAppCompatActivity {

	private static final String LOG_TAG = "TrackedActivity";

	public void onCreate(Bundle bundle, boolean needFinishIfUninstall) {
		// The two-argument form calls the parent's three-argument onCreate with false as the third
		// argument.
		onCreate(bundle, needFinishIfUninstall, false);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Track each activity when onResume() is called.
		FireBaseTracker.getInstance(this).trackActivityStart(this, this.getClass().getSimpleName());
		Utils.logSevereTagged(LOG_TAG, "activity name:" + this.getClass().getSimpleName());
	}
}
