/*
 * Every screen inflates the common menu and then hands item visibility and item actions to one
 * MenuActions bound to this activity. That MenuActions is made on first use.
 */
package com.pelsavio.tmmssuite.tracker;

import android.view.Menu;
import android.view.MenuItem;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import menu.MenuActions;

/**
 * A tracked screen with the shared options menu (purchase, settings, help, support ...), whose
 * items MenuActions shows, hides and runs.
 */
public abstract class TrackedMenuActivity extends TrackedActivity {

	private MenuActions menuActions;

	public MenuActions getMenuActions() {
		if (menuActions == null) {
			menuActions = new MenuActions(this);
		}
		return menuActions;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_common, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// This runs each time the menu is prepared, so item visibility follows the current state
		// rather than the state at inflation.
		getMenuActions().prepareOptionsMenu(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items that MenuActions does not handle fall through to the parent's handling.
		if (getMenuActions().onMenuItemSelected(item.getItemId())) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
