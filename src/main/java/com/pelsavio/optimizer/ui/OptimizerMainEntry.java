/*
 * onCreate reads the trigger, binds the views and starts an OptimizerTask in mode 0 on a new
 * thread. A BatteryInfoManager listener rewrites the battery time line whenever a charge time or a
 * remaining-time estimate arrives. Every task posts to a handler bound to the main looper, so its
 * 1002 status, 1003 boost-started and 1004 result messages change the views on the UI thread. The
 * boost button starts a task in mode 1; the result re-enables the button and starts another mode 0
 * task. onDestroy drops queued messages, then detaches and releases the battery manager.
 */
package com.pelsavio.optimizer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsavio.optimizer.batterystatus.business.BatteryInfoManager;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import java.util.ArrayList;

import ui.actions.AppListAdapter;
import app.optimizer.OptimizerStatusHolder;
import app.optimizer.OptimizerTask;
import app.ui.click2.DebouncedClickListener;
import battery.BatteryStatus;
import battery.BatteryTime;
import settings.phoneonly.OptimizerResult;
import ui.actions.AppItem;

/**
 * The battery and memory optimizer: shows the memory in use and the battery with its time left,
 * and a boost stops background apps and tells how much memory it freed. "OptimizerTriggerFrom"
 * says what opened it (0 dashboard, 1 low battery, 2 low memory, 3 link, 4 both alerts ...).
 */
public final class OptimizerMainEntry extends TrackedActivity {
    /**
     * Read in onCreate with 0 as the default, so an intent without this extra counts as trigger 0.
     */
    public static final String EXTRA_TRIGGER_FROM = "OptimizerTriggerFrom";

    /** Apps that can be frozen, listed when an app list arrives (see CallbackFunction case 1). */
    public final ArrayList<AppItem> appList = new ArrayList<>();
    public AppListAdapter appAdapter;
    public ListView appListView;
    public TextView appCountText;
    public Button actionButton;
    public ImageView emptyImage;
    public View emptyLayout;
    public TextView introText;
    public View listContainer;
    public TextView emptyText;

    public int triggerFrom;
    private TextView memoryText;
    private TextView batteryText;
    private TextView batteryTimeText;
    private TextView resultText;
    private Button boostButton;
    private BatteryInfoManager batteryInfoManager;

    /**
     * Bound to the main looper explicitly, so tasks on worker threads can post to it while the
     * handling still runs on the UI thread; unknown codes are ignored.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1002:
                    showStatus((OptimizerStatusHolder) msg.obj);
                    break;
                case 1003:
                    // The button stays disabled until 1004 arrives; showResult enables it again
                    // even when the result is null.
                    boostButton.setEnabled(false);
                    resultText.setText(R.string.optimizer_boosting);
                    break;
                case 1004:
                    showResult((OptimizerResult) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Status changes do nothing here; the level and charging text are written only by showStatus.
     */
    private final BatteryInfoManager.BatteryChangeListener batteryListener = new BatteryInfoManager.BatteryChangeListener() {
        @Override
        public void onStatusChanged(BatteryStatus status) {
        }

        @Override
        public void onChargeTimeChanged(long chargeTime) {
            // The charge time and the remaining time share one TextView, so whichever callback
            // fired last decides which of the two is shown.
            batteryTimeText.setText(getString(R.string.optimizer_charge_time, formatDuration(chargeTime)));
        }

        @Override
        public void onTimeEstimateChanged(BatteryTime estimate) {
            batteryTimeText.setText(getString(R.string.optimizer_battery_time, formatDuration(estimate.getRemainingTime())));
        }
    };

    /** Opens the optimizer; [from] goes to "OptimizerTriggerFrom". */
    public static void open(int from, Context context) {
        Intent intent = new Intent(context, OptimizerMainEntry.class);
        intent.putExtra(EXTRA_TRIGGER_FROM, from);
        // Starting an activity from a non-Activity context, such as a service or a receiver, needs
        // FLAG_ACTIVITY_NEW_TASK; an Activity context keeps the screen in the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimizer_main);
        setTitle(R.string.optimization);
        this.triggerFrom = getIntent().getIntExtra(EXTRA_TRIGGER_FROM, 0);
        this.memoryText = (TextView) findViewById(R.id.optimizer_memory_text);
        this.batteryText = (TextView) findViewById(R.id.optimizer_battery_text);
        this.batteryTimeText = (TextView) findViewById(R.id.optimizer_battery_time_text);
        this.resultText = (TextView) findViewById(R.id.optimizer_result_text);
        this.boostButton = (Button) findViewById(R.id.optimizer_boost_button);
        this.listContainer = findViewById(R.id.optimizer_list_container);
        this.introText = (TextView) findViewById(R.id.optimizer_intro_text);
        this.appCountText = (TextView) findViewById(R.id.optimizer_app_count);
        this.appListView = (ListView) findViewById(R.id.optimizer_app_list);
        this.actionButton = (Button) findViewById(R.id.optimizer_action_button);
        this.emptyLayout = findViewById(R.id.optimizer_empty_layout);
        this.emptyImage = (ImageView) findViewById(R.id.optimizer_empty_image);
        this.emptyText = (TextView) findViewById(R.id.optimizer_empty_text);
        // Each tap starts a new OptimizerTask thread in mode 1, and its 1003 message disables the
        // button until the result arrives.
        this.boostButton.setOnClickListener(new DebouncedClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new OptimizerTask(handler, OptimizerMainEntry.this, 1)).start();
            }
        }));
        // The receiver is registered before the listener is added; onDestroy undoes this in
        // reverse order, removing the listener before release.
        this.batteryInfoManager = new BatteryInfoManager(this);
        this.batteryInfoManager.registerBatteryReceiver();
        this.batteryInfoManager.addListener(this.batteryListener);
        // The first status load runs off the UI thread; its 1002 message fills in the memory and
        // battery lines.
        new Thread(new OptimizerTask(this.handler, this, 0)).start();
    }

    @Override
    public void onDestroy() {
        // Removes every callback and message already queued on this handler, so results posted
        // before destruction are not applied to a finished activity.
        this.handler.removeCallbacksAndMessages(null);
        this.batteryInfoManager.removeListener(this.batteryListener);
        this.batteryInfoManager.release();
        super.onDestroy();
    }

    private void showStatus(OptimizerStatusHolder status) {
        if (status == null) {
            return;
        }
        // The percentage comes from the holder, but both byte figures are computed here: with 4 GB
        // total and 1 GB available, the text shows about 3 GB used of 4 GB next to the holder's
        // percent.
        this.memoryText.setText(getString(R.string.memory_in_use,
                status.memoryUsedPercent + "% (" + Formatter.formatShortFileSize(this, status.totalMemory - status.availableMemory)
                        + " / " + Formatter.formatShortFileSize(this, status.totalMemory) + ")"));
        // A negative level counts as unknown and leaves the previous battery text in place.
        if (status.batteryLevel >= 0) {
            this.batteryText.setText(getString(status.charging ? R.string.optimizer_battery_charging : R.string.optimizer_battery_level,
                    status.batteryLevel));
        }
    }

    private void showResult(OptimizerResult result) {
        this.boostButton.setEnabled(true);
        if (result == null) {
            return;
        }
        this.resultText.setText(getString(R.string.optimizer_boost_result, Formatter.formatShortFileSize(this, result.freedMemory)));
        // A fresh mode 0 task reloads the status after a boost; a null result returns early, so
        // the figures then stay as they were.
        new Thread(new OptimizerTask(this.handler, this, 0)).start();
    }

    private String formatDuration(long millis) {
        // Negative durations are clamped to 0, then split into hours and minutes: 5,400,000 ms is
        // 90 minutes, shown as 1 and 30.
        long minutes = Math.max(0, millis) / 60000L;
        return getString(R.string.optimizer_duration, minutes / 60, minutes % 60);
    }
}
