package com.pelsavio.tmmssuite.consumer.main.ui.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * While permissions are asked: leaving the settings with Home or turning the screen off stops
 * the screen from coming back on its own; turning the screen on again resumes it.
 */
public final class ScreenStateReceiver extends BroadcastReceiver {
    public final AllowPermissionsActivity activity;
    public final int kind;

    public ScreenStateReceiver(AllowPermissionsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            this.activity.active = true;
        } else if (Intent.ACTION_SCREEN_OFF.equals(action) || Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            this.activity.active = false;
        }
    }
}
