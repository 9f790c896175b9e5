/*
 * onCreate shows stage 1 and starts a scan thread that posts each app from findApps as message
 * 200, followed by 300, to the MessageHandler. The ticked items are handed to a ProcessStopper
 * whose 401, 402 and 500 messages go to the same handler. This class keeps the counters, the
 * running flag and the stage that decide which views are shown. setStage is the one place that
 * switches visibility and the adapter's selection lock, and updateProgressView drives the overlay
 * held by the CleanController. Back during a run sends 600 instead of leaving; onDestroy only
 * cancels the stopper.
 */
package com.pelsavio.optimizer.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import java.util.ArrayList;
import java.util.List;

import app.weltetec.MessageHandler;
import ui.actions.AppItem;
import ui.actions.AppListAdapter;
import ui.actions.BoostController;
import ui.actions.CleanController;
import ui.actions.CleaningView;

/**
 * The running-apps list of the system tuner: finds the apps that can be stopped, lets the user
 * tick them and stops the ticked ones, then shows the result panel
 * (MessageHandler type 10). Stages: 1 scanning, 3 list shown, 4 stopping, 5 result, 6 nothing
 * to stop.
 */
public class RunningAppsActivity extends TrackedActivity {
    /**
     * Read in onCreate with false as the default.
     */
    public static final String EXTRA_FILTERED = "is_filtered";

    /** Started from the system tuner: apps are not preselected. */
    public boolean isFiltered;
    /** The user left during a run: the run is wrapped up and the screen closes. */
    public boolean isCancelled;
    /**
     * Given to the adapter in onCreate; setStage(3) and stopSelected work on the ticks of these
     * items.
     */
    public final ArrayList<AppItem> items = new ArrayList<>();
    public AppListAdapter adapter;
    public ListView listView;
    public int stage;
    public View emptyView;
    public Button stopButton;
    public View boostPanel;
    public float progressFraction;
    public int progress;
    /**
     * Reset by stopSelected at the start of each run to the number of ticked apps.
     */
    public int maxProgress;
    public long totalMemory;
    public CleanController cleanController;
    public String toastMessage;
    /**
     * Set when a stop run begins; stopSelected refuses to start another while it is set, and
     * onBackPressed uses it to detect a run in progress.
     */
    public boolean running;
    public ProcessStopper killTask;
    public Handler handler;
    public Thread scanTask;

    public static void start(Activity activity, boolean filtered) {
        Intent intent = new Intent(activity, RunningAppsActivity.class);
        intent.putExtra(EXTRA_FILTERED, filtered);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running_apps);
        setTitle(R.string.running_apps_title);
        this.isFiltered = getIntent().getBooleanExtra(EXTRA_FILTERED, false);
        this.listView = (ListView) findViewById(R.id.running_apps_list);
        this.emptyView = findViewById(R.id.running_apps_empty);
        this.stopButton = (Button) findViewById(R.id.running_apps_stop);
        this.boostPanel = findViewById(R.id.boost_panel);
        this.adapter = new AppListAdapter(this, this.items);
        // Ticking is locked while the scan runs; stage 3 unlocks it.
        this.adapter.selectionDisabled = true;
        this.listView.setAdapter(this.adapter);

        CleaningView cleaningView = new CleaningView(findViewById(R.id.cleaning_view), (TextView) findViewById(R.id.cleaning_text));
        BoostController boostController = new BoostController(this, findViewById(R.id.boost_bar), findViewById(R.id.boost_progress),
                findViewById(R.id.boost_content), (Button) findViewById(R.id.boost_ok),
                (TextView) findViewById(R.id.boost_title), (TextView) findViewById(R.id.boost_summary),
                findViewById(R.id.boost_result_icon));
        boostController.memoryText = (TextView) findViewById(R.id.boost_memory);
        boostController.countText = (TextView) findViewById(R.id.boost_count);
        // From here on the overlay and the result panel are reached only through the
        // CleanController; updateProgressView takes the overlay from it.
        this.cleanController = new CleanController(this, cleaningView, boostController);
        View ok = findViewById(R.id.boost_ok);
        if (ok != null) {
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        this.stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSelected();
            }
        });

        this.handler = new MessageHandler(this);
        setStage(1);
        // The handler is copied into a final local for the anonymous thread; the scan runs off the
        // UI thread because findApps loads every label and icon.
        final Handler target = this.handler;
        this.scanTask = new Thread(new Runnable() {
            @Override
            public void run() {
                for (AppItem item : ProcessStopper.findApps(RunningAppsActivity.this)) {
                    target.obtainMessage(200, item).sendToTarget();
                }
                // 300 follows the last 200, so it marks the end of the scan even when no app was
                // found.
                target.sendEmptyMessage(300);
            }
        });
        this.scanTask.start();
    }

    /** Shows the views of [stage]. */
    public void setStage(int stage) {
        this.stage = stage;
        switch (stage) {
            case 1:
                setVisible(this.stopButton, false);
                setVisible(this.boostPanel, false);
                break;
            case 3:
                for (AppItem item : this.items) {
                    // When the list is first shown, each item's tick starts as its selected value.
                    item.checked = item.selected;
                }
                this.adapter.selectionDisabled = false;
                this.adapter.notifyDataSetChanged();
                setVisible(this.listView, true);
                setVisible(this.emptyView, false);
                setVisible(this.stopButton, true);
                break;
            case 4:
                // During a run ticking is locked and the stop button hidden, so ticks cannot
                // change while apps are being stopped.
                this.adapter.selectionDisabled = true;
                this.adapter.notifyDataSetChanged();
                setVisible(this.stopButton, false);
                break;
            case 5:
                setVisible(this.listView, false);
                setVisible(this.stopButton, false);
                setVisible(this.boostPanel, true);
                break;
            case 6:
                setVisible(this.listView, false);
                setVisible(this.emptyView, true);
                setVisible(this.stopButton, false);
                break;
            default:
                break;
        }
    }

    private static void setVisible(View view, boolean visible) {
        // Null views are skipped; hidden views use GONE, so they also give up their space in the
        // layout.
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Stops the ticked apps. */
    public void stopSelected() {
        List<AppItem> selected = new ArrayList<>();
        for (AppItem item : this.items) {
            if (item.checked) selected.add(item);
        }
        // With nothing ticked, or with a run already going, the call does nothing, so repeated
        // taps start at most one stopper.
        if (selected.isEmpty() || this.running) {
            return;
        }
        // With 3 ticked apps, maxProgress is 3 and the other counters restart at 0 for this run.
        this.maxProgress = selected.size();
        this.progress = 0;
        this.progressFraction = 0f;
        this.totalMemory = 0L;
        this.running = true;
        setStage(4);
        // The overlay is shown at 0% with no name before the first app is posted.
        updateProgressView(true, 0f, "");
        // The stopper gets a new list of only the ticked items, so ticks changed later do not
        // affect the run.
        this.killTask = new ProcessStopper(this, this.handler, selected);
        this.killTask.start();
    }

    /** Shows or hides the cleaning overlay, naming the app being stopped. */
    public void updateProgressView(boolean show, float fraction, String name) {
        CleaningView view = this.cleanController.revealView;
        if (view == null) return;
        if (!show) {
            view.hide();
            return;
        }
        view.show();
        if (view.textView != null) {
            // The fraction is truncated to a whole percent, so 0.666 shows as 66%; an empty or
            // null name shows only the percentage.
            int percent = (int) (fraction * 100f);
            view.textView.setText(name == null || name.isEmpty() ? percent + "%"
                    : getString(R.string.running_apps_progress, name) + " (" + percent + "%)");
        }
    }

    @Override
    public void onBackPressed() {
        // A second back press while the cancel is pending falls through to the default behaviour.
        if (this.running && !this.isCancelled) {
            // The run is wrapped up by message 600 and the screen closes at 500.
            this.isCancelled = true;
            this.handler.sendEmptyMessage(600);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (this.killTask != null) {
            // Only the flag is raised: the current app is still stopped, and no 500 is sent
            // afterwards.
            this.killTask.cancelled = true;
        }
        super.onDestroy();
    }
}
