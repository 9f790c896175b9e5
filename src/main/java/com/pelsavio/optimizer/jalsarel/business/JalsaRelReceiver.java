/*
 * Forwards screen broadcasts to the JalsaRelManager it was built with: screen on schedules a check
 * and screen off schedules a resume. Any other action that reaches it is ignored.
 */
package com.pelsavio.optimizer.jalsarel.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jalsarel.JalsaRelManager;

/**
 * Screen and Wi-Fi changes for the smart Wi-Fi mode: with the screen on, a Wi-Fi left without a
 * network is checked; with the screen off, it is resumed later.
 */
public final class JalsaRelReceiver extends BroadcastReceiver {
    private final JalsaRelManager manager;

    public JalsaRelReceiver(JalsaRelManager manager) {
        // The receiver keeps no state of its own, so all decisions sit in the manager.
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            this.manager.scheduleCheck();
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            this.manager.scheduleResume();
        }
    }
}
