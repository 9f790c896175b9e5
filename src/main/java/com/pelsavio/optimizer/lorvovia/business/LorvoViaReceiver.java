/*
 * Forwards screen-state broadcasts to the LorvoViaManager given at construction. It holds no state
 * and ignores any other action, so the filter it is registered with decides what arrives.
 */
package com.pelsavio.optimizer.lorvovia.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.lorvovia.LorvoViaManager;

/**
 * Screen on and off for the smart-screen mode: off enters it, on leaves it.
 */
public final class LorvoViaReceiver extends BroadcastReceiver {
    private final LorvoViaManager manager;

    public LorvoViaReceiver(LorvoViaManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            this.manager.enterLorvoVia();
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            this.manager.finishLorvoVia();
        }
    }
}
