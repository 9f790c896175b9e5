/*
 * getListView looks the list up on every call and returns null when the content view has no view
 * with that id.
 */
package com.pelsavio.tmmssuite.tracker;

import android.widget.ListView;

/**
 * A tracked screen around a ListView: the content view must hold a ListView with the id
 * android.R.id.list.
 */
public abstract class TrackedListActivity extends TrackedActivity {

	public ListView getListView() {
		return (ListView) findViewById(android.R.id.list);
	}
}
