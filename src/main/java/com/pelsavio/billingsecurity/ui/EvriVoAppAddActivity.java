/*
 * Lists apps through an AppListAdapter that shows selectedList, the same list addChecked later
 * walks, so a tick made by the click listener is exactly what addChecked sees. The MessageHandler
 * is given this activity and receives messages 10 then 11 at the end of onCreate, after the
 * adapter exists. Taps do nothing until mode is 3. The Add button gathers the ticked entries and
 * hands them to LauncherDataManager before closing, or shows a toast when none is ticked.
 */
package com.pelsavio.billingsecurity.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import java.util.ArrayList;

import app.listener.AppListAdapter;
import app.weltetec.MessageHandler;
import evrivo.LauncherDataManager;
import evrivo.LauncherItemEntry;

/**
 * Adds apps to the pay guard: the launchable apps not yet on a card are listed (the handler fills
 * the list, message 10, then allows choosing, message 11; mode 3); the ticked ones go to the
 * "others" card.
 */
public class EvriVoAppAddActivity extends TrackedActivity {
    public ListView listView;
    public AppListAdapter adapter;
    /**
     * Raw list shared with the adapter; every element is cast to LauncherItemEntry on click and in
     * addChecked, so anything else put here throws ClassCastException.
     */
    public ArrayList selectedList = new ArrayList();
    public int mode = 0;
    public MessageHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evrivo_app_add);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.evrivo_app_add_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        listView = findViewById(R.id.lv_evrivo_app_add);
        adapter = new AppListAdapter(this, selectedList);
        adapter.selectionDisabled = true;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Taps before mode becomes 3 are ignored, so nothing can be ticked earlier.
            if (mode != 3) {
                return;
            }
            LauncherItemEntry entry = (LauncherItemEntry) adapter.getItem(position);
            // The tick lives in the entry itself; notifyDataSetChanged redraws the rows so the box
            // follows it.
            entry.checked = !entry.checked;
            adapter.notifyDataSetChanged();
        });
        Button addButton = findViewById(R.id.btn_evrivo_app_add);
        addButton.setOnClickListener(v -> addChecked());
        handler = new MessageHandler(this);
        handler.sendEmptyMessage(10);
        handler.sendEmptyMessage(11);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /** Puts the ticked apps on the "others" card and closes. */
    public final void addChecked() {
        ArrayList<LauncherItemEntry> checked = new ArrayList<>();
        for (Object item : selectedList) {
            LauncherItemEntry entry = (LauncherItemEntry) item;
            if (entry.checked) {
                checked.add(entry);
            }
        }
        // With nothing ticked the screen stays open and LauncherDataManager is not called.
        if (checked.isEmpty()) {
            Toast.makeText(this, R.string.evrivo_app_add_none, Toast.LENGTH_SHORT).show();
            return;
        }
        LauncherDataManager.getInstance().addOtherApps(checked);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops messages still queued, such as 10 or 11 when the screen closes at once, so the
        // handler does not act on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }
}
