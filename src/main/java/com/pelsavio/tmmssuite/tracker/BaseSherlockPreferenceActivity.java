/*
 * AppCompat features are lent to a framework PreferenceActivity through one lazily made
 * AppCompatDelegate. The delegate receives the content-view, menu, title, configuration and
 * lifecycle calls, so the action bar and the inflated views are the AppCompat ones. Each resume is
 * logged and reported to FireBaseTracker as an activity start.
 */
package com.pelsavio.tmmssuite.tracker;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

import app.Utils;

/**
 * A PreferenceActivity with the AppCompat action bar, through an AppCompatDelegate. Each resume is
 * reported to the tracker.
 */
public abstract class BaseSherlockPreferenceActivity extends PreferenceActivity {

	private static final String LOG_TAG = "BaseSherlockPreferenceActivity";

	private AppCompatDelegate mDelegate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The view factory must be installed and the delegate created before super.onCreate. Only
		// then do views inflated from that point on get their AppCompat versions.
		getDelegate().installViewFactory();
		getDelegate().onCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getDelegate().onPostCreate(savedInstanceState);
	}

	public ActionBar getSupportActionBar() {
		return getDelegate().getSupportActionBar();
	}

	@Override
	public MenuInflater getMenuInflater() {
		return getDelegate().getMenuInflater();
	}

	@Override
	public void setContentView(int layoutResID) {
		// Content goes through the delegate rather than straight into the window, so it sits
		// beneath the AppCompat action bar that the delegate manages.
		getDelegate().setContentView(layoutResID);
	}

	@Override
	public void setContentView(View view) {
		getDelegate().setContentView(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		getDelegate().setContentView(view, params);
	}

	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params) {
		getDelegate().addContentView(view, params);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		getDelegate().onPostResume();
	}

	@Override
	protected void onResume() {
		super.onResume();
		FireBaseTracker.getInstance(this).trackActivityStart(this, this.getClass().getSimpleName());
		Utils.logSevereTagged(LOG_TAG, "activity name:" + this.getClass().getSimpleName());
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		getDelegate().setTitle(title);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		getDelegate().onConfigurationChanged(newConfig);
	}

	@Override
	protected void onStop() {
		super.onStop();
		getDelegate().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getDelegate().onDestroy();
	}

	@Override
	public void invalidateOptionsMenu() {
		// The menu is rebuilt by the delegate alone, in the same way that getMenuInflater comes
		// from the delegate.
		getDelegate().invalidateOptionsMenu();
	}

	private AppCompatDelegate getDelegate() {
		if (mDelegate == null) {
			// The delegate is made on first use, so any lifecycle method may be the first caller.
			// The null callback means that no action-mode callbacks reach this activity.
			mDelegate = AppCompatDelegate.create(this, null);
		}
		return mDelegate;
	}
}
