/*
 * Lists stored call records in a list that cannot be edited or selected, fed by the view model's
 * call history. Deletions are handed to the CallHistoryStore repository's execute method: one path
 * clears everything through its dao, the other removes a single record by uri. Clicking an item
 * only logs. onCreate wires the make-call and learn-more buttons, the adapter and a list-state
 * observer, and records a timestamp when launched from a shortcut.
 */
package com.pelsavio.callblock.ui

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.activity.b_2

import app.calls.CallHistoryStore as CallHistorySource
import com.pelsavio.landedor_sdk.database.ActionRunnable
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.pelsavio.uicomponent.BaseListActivity
import historyui.LearnMoreClickListener
import app.callblock.ui.LogItemAdapter
import historyui.MakeCallClickListener
import listeners.ListItemListener
import app.Utils.logSevereTagged
import observers.SimStateListener
import records.CallRecord
import shortcut.ShortcutStore
import app.history.CallHistoryViewModel

import java.util.Objects

open class CallblockHistoryActivity : BaseListActivity<CallRecord>() {
    lateinit var viewModel: CallHistoryViewModel
    lateinit var learnMoreLayout: RelativeLayout
    override fun deleteAll() {
        val repository = CallHistorySource.repository
        val dao = repository.dao
        // Throws if the repository has no dao, before the clear-all task is built from it.
        Objects.requireNonNull(dao)
        repository.execute(b_2(dao, 16))
    }

    override fun deleteItem(item: CallRecord) {
        // The record's uri is the only key passed to the single-item delete task.
        val uri = item.uri
        val repository = CallHistorySource.repository
        repository.execute(ActionRunnable(3, repository, uri))
    }

    override fun onItemClick(item: CallRecord) {
        logSevereTagged("CallblockHistoryActivity", "start history detail info activity");
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        logSevereTagged("CallblockHistoryActivity", "onCreate()")
        // Set ahead of super.onCreate; the findViewById calls below look up views from this
        // layout.
        layoutResId = R.layout.call_history_activity
        super.onCreate(savedInstanceState)
        // A new view model is built on every onCreate, so the list source is rebound each time the
        // activity is recreated.
        viewModel = CallHistoryViewModel()
        val adapter = LogItemAdapter(this, this, R.layout.call_log_item, 0)
        findViewById<View>(R.id.iv_make_call).setOnClickListener(MakeCallClickListener(this));
        findViewById<View>(R.id.tv_learn_more).setOnClickListener(LearnMoreClickListener(this));
        adapter.listener = ListItemListener(this, 5)
        setEditable(false)
        // With editing and selection off, long-clicks and clicks reach the adapter listener rather
        // than a selection mode.
        selectable = false
        setListAdapter(adapter)
        listView.isClickable = true
        listView.isLongClickable = true
        // List contents come only from viewModel.callHistory; refreshView does not reload them.
        setListSource(viewModel.callHistory);
        learnMoreLayout = findViewById(R.id.rl_learn_more)

        listState.observe(
            this,
            SimStateListener(
                this,
                23
            )
        )

        // Only launches that carry the shortcut extra store the current time under the shortcut
        // click-time key.
        if (intent != null && intent.hasExtra("com.pelsavio.callblock.ui.CallblockHistoryActivity.EXTRA_FROM_SHORTCUT")) {
            ShortcutStore.prefs.putLong(ShortcutStore.shortcutClickTimeKey, System.currentTimeMillis())
        }
    }

    override fun onResume() {
        super.onResume()
        FireBaseTracker.getInstance(this).trackActivityStart(this, "CallblockHistoryActivity")
    }

    override fun initActionBar() {
        logSevereTagged("CallblockHistoryActivity", "initActionBar()")
        // The !! throws if the activity has no support action bar when this runs.
        supportActionBar!!.setTitle(R.string.callblock_history_title);
    }

    override fun refreshView() {
        // do nothing
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
