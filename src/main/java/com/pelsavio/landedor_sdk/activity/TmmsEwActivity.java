/*
 * onCreate asks the LandeDor interact handler for each feature's status, adds one text row per
 * feature and appends the same line to report. Send posts the report to the default EventBus as an
 * evSendMsg and finishes. finish is overridden to start ChatMainActivity, so every way out reopens
 * the chat.
 */
package com.pelsavio.landedor_sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelsavio.landedor_sdk.R;
import com.pelsavio.landedor_sdk.event.evSendMsg;
import com.pelsavio.landedor_sdk.manager.LandeDorManager;
import com.pelsavio.landedor_sdk.watcher.LandeDorInteractHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * The review screen of the chat: the state of the app's protection features, as the app tells
 * it, which the user can send to support. Back (or send) returns to the chat.
 */
public class TmmsEwActivity extends AppCompatActivity {
    /**
     * This order is the order of the rows and of the report lines. Each key is also the name
     * passed to getTmmsSettingStatus.
     */
    public static final String[] FEATURES = {"real_time_scan", "web_guard_accessibility", "web_guard_vpn",
            "website_filter", "wifi_checker", "fraud_buster", "app_lock"};

    private final StringBuilder report = new StringBuilder();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tmms_ew);
        LinearLayout list = findViewById(R.id.ew_feature_list);
        LandeDorInteractHandler handler = LandeDorManager.getInstance().getInteractHandler();
        for (String feature : FEATURES) {
            // Only 1 reads as on, and with no handler every feature shows off. Example: app_lock
            // at 1 gives "app_lock: " followed by the on string.
            int status = handler != null ? handler.getTmmsSettingStatus(feature) : 0;
            String line = feature + ": " + getString(status == 1 ? R.string.ew_status_on : R.string.ew_status_off);
            TextView row = new TextView(this);
            row.setText(line);
            // This padding is in pixels, not dp.
            row.setPadding(0, 12, 0, 12);
            list.addView(row);
            report.append(line).append('\n');
        }
        Button send = findViewById(R.id.ew_send_btn);
        send.setOnClickListener(v -> {
            // trim drops the newline after the last line.
            EventBus.getDefault().post(new evSendMsg().setMsg(report.toString().trim()));
            finish();
        });
    }

    @Override
    public void finish() {
        super.finish();
        startActivity(new Intent(this, ChatMainActivity.class));
    }
}
