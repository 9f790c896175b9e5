/*
 * Lists the log-collection history in a ListView backed by LogHistoryAdapter, and shows the
 * layout's empty view when the adapter has no rows. The adapter is created once in onCreate,
 * refreshed through notifyChanged on every onResume, and its cursor is closed in onDestroy. The
 * options item with id 12 goes to AppUtils.handleHomeClick, and every other item goes to the
 * superclass.
 */
package com.pelsavio.tmmssuite.supporttool.ui;

import app.Utils;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.TrackedListActivity;

import java.util.HashSet;
import java.util.Set;

import upload.LogHistoryAdapter;

import app.security.SecurityUtils;

import app.config.AppUtils;

public  class LogHistoryActivity extends TrackedListActivity
{
    public static final String TAG = SecurityUtils.getLogTag(LogHistoryActivity.class);
    public LogHistoryAdapter historyAdapter = null;
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        Utils.logSevereTagged(TAG,"onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logcollector_history);
        getSupportActionBar().setTitle(getString(R.string.log_history_activity_title));
        ListView listView = getListView();
        // setEmptyView makes the ListView hide itself and show R.id.empty whenever the adapter
        // reports zero items.
        listView.setEmptyView(findViewById(R.id.empty));
        historyAdapter = new LogHistoryAdapter(this,this);
        getListView().setAdapter(historyAdapter);
        final Set<String> deletedKeys = new HashSet<>();
    }



    @Override
    public final void onResume()
    {
        Utils.logSevereTagged(TAG,"onResume()");
        super.onResume();
        // onResume always follows onCreate, so historyAdapter is already set here.
        historyAdapter.notifyChanged();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        int historyNum = historyAdapter.getCount();
        return true;
    }

    @Override
    public final void onDestroy()
    {
        // Each condition guards the close: the adapter or its cursor may be absent, and an already
        // closed cursor is skipped.
        if (historyAdapter != null && historyAdapter.getCursor() != null && !historyAdapter.getCursor().isClosed())
            historyAdapter.getCursor().close();
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == 12) {
            AppUtils.handleHomeClick(LogHistoryActivity.this);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
