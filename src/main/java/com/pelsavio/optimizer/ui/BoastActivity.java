/*
 * Builds the cleaning overlay and the result panel from the layout, then starts a ProcessStopper
 * over every app that findApps returns, because it gets no list of its own. The stopper posts its
 * per-app messages and its end message to the MessageHandler made here, and that handler drives
 * the overlay and the BoostController. The OK button marks the controller dismissed and then
 * closes the screen. Leaving the screen only raises the stopper's cancel flag, so the app being
 * stopped is still finished but no end message follows.
 */
package com.pelsavio.optimizer.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import app.weltetec.MessageHandler;
import ui.actions.BoostController;
import ui.actions.CleaningView;

/**
 * The one-tap boost: stops the background apps at once while the cleaning overlay names each
 * one, then shows the result panel with the memory freed and the apps stopped
 * (MessageHandler type 7, messages 401/402/500).
 */
public class BoastActivity extends TrackedActivity {
    /** Listener of another screen that wants the boost messages too (may be null). */
    public static Handler handler = null;

    public CleaningView revealView;
    /** Shows app labels rather than package names while cleaning. */
    public boolean useTitle = true;
    public long cleanedMemory;
    public int cleanedCount;
    public BoostController boostController;
    public MessageHandler messageHandler;
    public ProcessStopper stopper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boast);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setTitle(R.string.optimization);
        }
        this.revealView = new CleaningView(findViewById(R.id.cleaning_view), (TextView) findViewById(R.id.cleaning_text));
        this.boostController = new BoostController(this, findViewById(R.id.boost_bar), findViewById(R.id.boost_progress),
                findViewById(R.id.boost_content), (Button) findViewById(R.id.boost_ok),
                (TextView) findViewById(R.id.boost_title), (TextView) findViewById(R.id.boost_summary),
                findViewById(R.id.boost_result_icon));
        // These two fields are set after construction, so they are still null while the
        // BoostController constructor runs.
        this.boostController.memoryText = (TextView) findViewById(R.id.boost_memory);
        this.boostController.countText = (TextView) findViewById(R.id.boost_count);
        Button ok = (Button) findViewById(R.id.boost_ok);
        if (ok != null) {
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The controller's flag is raised before finish(), so it is already true when
                    // the activity starts closing.
                    boostController.dismissed = true;
                    finish();
                }
            });
        }
        this.messageHandler = new MessageHandler(this);
        // Shown before the stopper starts, so the overlay is already visible when the first app
        // name is posted.
        this.revealView.show();
        // A null list makes the stopper call findApps itself on its own thread, so every stoppable
        // app is stopped with no selection step.
        this.stopper = new ProcessStopper(this, this.messageHandler, null);
        this.stopper.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        if (this.stopper != null) {
            // The thread is not interrupted: it checks the flag before the next app, so the
            // current kill completes and message 500 is never sent.
            this.stopper.cancelled = true;
        }
        super.onDestroy();
    }
}
