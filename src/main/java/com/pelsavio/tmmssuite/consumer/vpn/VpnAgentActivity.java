/*
 * Hosts an empty screen for the VPN start flow. start stores the pinned flag in VpnStatus and
 * launches the screen, and onResume applies the current VPN state and finishes once it is ready.
 * onActivityResult starts the VPN service for request code 3102 when it succeeds. Each resume
 * posts a delayed task, which onDestroy cancels.
 */
package com.pelsavio.tmmssuite.consumer.vpn;

import app.Utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import androidx.core.app.l0_2;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.BaseActivity;

import permission.tutorial.UploadTask;

import java.util.ArrayList;

import app.security.VpnStatus;

public class VpnAgentActivity extends BaseActivity {
    public Handler handler = new Handler();
    public int delayMillis = 500;

    public static void start(Context context, boolean pinned) {
        // pinned travels through the static VpnStatus.pinned field, not as an intent extra.
        VpnStatus.pinned = pinned;
        Intent intent = new Intent(context, VpnAgentActivity.class);
        // NEW_TASK lets a non-Activity context, such as a service, start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        Utils.logDiagnosticTagged("VpnAgentActivity", "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        boolean ok = false;
        // Only 3102 with RESULT_OK starts the service. A declined 3102 is reported through
        // reportStartFailure, and any other code also leaves ok false.
        if (requestCode == 3102) {
            if (resultCode == RESULT_OK) {
                VpnStatus.startVpnService(this, VpnStatus.pendingList, false);
                ok = true;
            } else
                VpnStatus.reportStartFailure(this, 1);
        } else {
            ArrayList pendingList = VpnStatus.pendingList;
        }
        if (ok) {
            Utils.logDiagnosticTagged("VpnAgentActivity", "onVpnDataCallback");
        } else
            l0_2.v("Failed to start VPN service, result: ", resultCode, "VpnAgentActivity");
        finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Utils.logDiagnosticTagged("VpnAgentActivity", "onResume");
        VpnStatus.applyState(this, VpnStatus.getCurrentState(this), true);
        // finish() does not return early, so the delayed task below is still posted.
        if (VpnStatus.isStateReady())
            finish();

        int delayMillis = this.delayMillis;
        try {
            if (handler != null) {
                handler.postDelayed(new UploadTask(this, 5), delayMillis);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Utils.logDiagnosticTagged("VpnAgentActivity", "onCreate");
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_view);
    }

    @Override
    public final void onDestroy() {
        Utils.logNoticeTagged("VpnAgentActivity", "onDestroy");
        super.onDestroy();
        // Passing null removes every pending post, so the delayed task cannot run after
        // destruction. onResume checks the handler for null before posting.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}
