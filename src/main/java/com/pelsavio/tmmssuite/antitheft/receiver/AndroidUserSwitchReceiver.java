package com.pelsavio.tmmssuite.antitheft.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelsavio.tmmssuite.consumer.antitheft.ui.LockScreenActivity;

import lockphone.LockState;
import sss.ResultUtils;

/**
 * Another user of the device was switched to or back: the lock thread pauses while this user is
 * in the background, and a locked device shows its lock screen again when the user comes back.
 */
public class AndroidUserSwitchReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (Intent.ACTION_USER_BACKGROUND.equals(action)) {
            LockState.running = false;
        } else if (Intent.ACTION_USER_FOREGROUND.equals(action) && ResultUtils.getLockStatus()) {
            Intent lock = new Intent(context, LockScreenActivity.class);
            lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lock);
        }
    }
}
