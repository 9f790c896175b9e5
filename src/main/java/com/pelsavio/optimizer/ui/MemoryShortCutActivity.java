/*
 * Looks up the header, rotation, boost and result views and four slots of icon holders and icon
 * images, records the available memory, then starts a rotation animation and a ProcessStopper at
 * the same time. The stopper's messages go to the MessageHandler made here, and the end of the
 * rotation goes to an AnimationEndListener. Both receive this activity, so they can drive the
 * falling icons and the later stages through its public flags and views. onDestroy clears the
 * animation flag and cancels the stopper, so neither goes on once the screen is gone.
 */
package com.pelsavio.optimizer.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.pelsavio.mpa.MpaUtils;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import app.listener.AnimationEndListener;
import app.weltetec.MessageHandler;

/**
 * The home-screen memory shortcut: a small screen that stops the background apps, lets their
 * icons fall one by one into the optimizer, toasts the result and fades away
 * (MessageHandler type 9, messages 401/500; AnimationEndListener kinds 3 and 4).
 */
public class MemoryShortCutActivity extends TrackedActivity {
    /** Icons fall only while this is set. */
    public boolean isAnimating = true;
    public boolean isCleaning = true;
    public boolean isBoosting = false;
    public View progressView;
    /** Next falling-icon slot (taken modulo imageViews.length). */
    public int index;
    /** The slots an icon falls in. */
    public View[] imageViews;
    public ImageView[] appIcons;
    public PackageManager packageManager;
    public ImageView imageOne;
    public ImageView imageTwo;
    public ImageView imageThree;
    public ImageView imageFour;
    /** Available memory when the screen opened. */
    public long startMemory;
    public View topView;
    public View bottomView;
    public View rotateView;
    public View boastingLayout;
    public View boastingView;
    public View boastingReverseView;
    public View resultIcon;
    public MessageHandler messageHandler;
    public ProcessStopper stopper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory_shortcut);
        this.packageManager = getPackageManager();
        this.topView = findViewById(R.id.shortcut_top);
        this.bottomView = findViewById(R.id.shortcut_bottom);
        this.progressView = findViewById(R.id.shortcut_progress);
        this.rotateView = findViewById(R.id.shortcut_rotate);
        this.boastingLayout = findViewById(R.id.shortcut_boasting_layout);
        this.boastingView = findViewById(R.id.shortcut_boasting);
        this.boastingReverseView = findViewById(R.id.shortcut_boasting_reverse);
        this.resultIcon = findViewById(R.id.shortcut_result_icon);
        // The slots are built in the same 1 to 4 order as appIcons below, so one index picks
        // matching entries in both arrays.
        this.imageViews = new View[]{
                findViewById(R.id.shortcut_app_1), findViewById(R.id.shortcut_app_2),
                findViewById(R.id.shortcut_app_3), findViewById(R.id.shortcut_app_4)};
        this.imageOne = (ImageView) findViewById(R.id.shortcut_icon_1);
        this.imageTwo = (ImageView) findViewById(R.id.shortcut_icon_2);
        this.imageThree = (ImageView) findViewById(R.id.shortcut_icon_3);
        this.imageFour = (ImageView) findViewById(R.id.shortcut_icon_4);
        this.appIcons = new ImageView[]{imageOne, imageTwo, imageThree, imageFour};
        // Read before the stopper starts, so this is the baseline from before any app was stopped,
        // and a later reading can be compared against it.
        this.startMemory = MpaUtils.getAvailableMemory(getApplicationContext());

        // The rotation runs alongside the stopper, not after it; its end is reported as kind 3 to
        // an AnimationEndListener that holds this activity.
        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.optimizer_boasting);
        rotate.setAnimationListener(new AnimationEndListener(this, 3));
        this.rotateView.startAnimation(rotate);

        this.messageHandler = new MessageHandler(this);
        // No list is passed, so the stopper runs findApps on its own thread instead of the UI
        // thread.
        this.stopper = new ProcessStopper(this, this.messageHandler, null);
        this.stopper.start();
    }

    @Override
    public void onDestroy() {
        // Cleared first so no new icon starts falling during teardown; the stopper then finishes
        // its current app and sends no 500.
        this.isAnimating = false;
        if (this.stopper != null) {
            this.stopper.cancelled = true;
        }
        super.onDestroy();
    }
}
