/*
 * Click listener held by an AboutPageActivity, which it uses as the Context both for building the
 * AlarmScheduler and for showing the toast.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.view.View;
import android.widget.Toast;

import app.repack.AlarmScheduler;
import app.worker.BuildFlags;
import app.task2.BackgroundTask;

/**
 * Does nothing unless BuildFlags.debugEnabled is set. When it is, schedules BackgroundTask 24 and
 * shows a toast.
 */
public final class AboutPageTestNotificationListener implements View.OnClickListener {
    public final AboutPageActivity activity;

    public AboutPageTestNotificationListener(final AboutPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // The static flag is read on every click, not at construction, so a change to it applies
        // from the next click on.
        if (BuildFlags.debugEnabled) {
            new AlarmScheduler(this.activity).scheduleTimer(new BackgroundTask(this, 24), 0);
            Toast.makeText(this.activity, "Trigger notiification for test", Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
