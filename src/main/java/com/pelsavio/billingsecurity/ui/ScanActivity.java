/*
 * Shows a full-screen scan overlay whose animation depends on the intent action: SCAN_START plays
 * the splash animation on the splash view, and SCAN_FINALIZE plays the dismiss animation on the
 * body. Both onCreate and onNewIntent go through handleIntent, so an existing instance can move
 * from start to finish. The back key is consumed, and AppCheckManager.running is true from onStart
 * until onStop, which also finishes the activity.
 */
package com.pelsavio.billingsecurity.ui;

import app.Utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.BaseFragmentActivity;

import app.scan.check.AppCheckManager;

import app.config.AppUtils;

import app.listener.ScanActivityAnimationListener;

public class ScanActivity extends BaseFragmentActivity {

    public static final int STATE_IDLE = 0;
    /**
     * Static, so its value is shared by all instances and outlives each one; it starts at
     * STATE_IDLE.
     */
    public static int status = STATE_IDLE;

    public View spinnerView;
    public View splashView;
    public View bodyView;


    /**
     * A null intent or an empty action is logged and ignored, and any other unrecognised action
     * does nothing.
     */
    public final void handleIntent(Intent intent) {
        if (intent == null) {
            Utils.logNotice("[ERROR] intent null");
            return;
        }

        final String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            Utils.logNotice("[ERROR] intent action null");
            return;
        }
        if (action.equals("com.pelsavio.tmmssuite.action.SCAN_START")) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.scan_blocker_splash);
            // The listener's second argument, 0 for the splash and 1 for the dismiss, tells it
            // which animation ended.
            animation.setAnimationListener(new ScanActivityAnimationListener(this, 0));
            // The splash view is made visible before its animation starts, so the animation can be
            // seen.
            splashView.setVisibility(View.VISIBLE);
            splashView.startAnimation(animation);
        } else if (action.equals("com.pelsavio.tmmssuite.action.SCAN_FINALIZE")) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.scan_blocker_dismiss);
            animation.setAnimationListener(new ScanActivityAnimationListener(this, 1));
            bodyView.startAnimation(animation);
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {

        // Requested before super.onCreate and setContentView, because window features cannot be
        // requested once content is set.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_billingsecurity_scanning);
        AppUtils.setupWindow(this);


        // The views must be found before handleIntent runs, because it animates splashView and
        // bodyView.
        spinnerView = findViewById(R.id.iv_spinner);
        splashView = findViewById(R.id.iv_splash);
        bodyView = findViewById(R.id.ll_body);
        handleIntent(getIntent());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so it cannot dismiss the overlay; all other keys
        // get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onStart() {
        // The flag is set before super.onStart and cleared in onStop, so it covers the whole time
        // the overlay is visible.
        AppCheckManager.running = true;
        super.onStart();
    }

    @Override
    public final void onStop() {
        AppCheckManager.running = false;
        super.onStop();
        // The activity finishes as soon as it stops, so a later scan opens a fresh instance
        // instead of resuming this one.
        finish();
    }
}
