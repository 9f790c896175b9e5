/*
 * Handles the cancel button of the uninstall prompt: it sends a "cancel_uninstall" broadcast
 * through BroadcastHelper and then closes the activity that owns the button.
 */
package app.remoteconfig;

import android.content.Intent;
import android.view.View;

import com.pelsavio.tmmssuite.UninstallAskActivity;

import broadcast.BroadcastHelper;

public final class CancelClickListener implements View.OnClickListener {
    public final UninstallAskActivity activity;

    public CancelClickListener(UninstallAskActivity uninstallAskActivity) {
        this.activity = uninstallAskActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        BroadcastHelper.send(this.activity, new Intent("cancel_uninstall"));
        this.activity.finish();
    }
}
