/*
 * Click handler that puts the LockScreenActivity into its sending state, registers the activity on
 * the default EventBus and passes a send-file action intent to IntentHelper.send. Any exception is
 * printed and not rethrown, and the steps already done are not undone.
 */
package app.lockscreen.listeners;

import android.content.Intent;
import android.view.View;

import app.config.AppUtils;
import app.core.IntentHelper;
import org.greenrobot.eventbus.EventBus;

import com.pelsavio.tmmssuite.consumer.antitheft.ui.LockScreenActivity;

public final class SendFileClickListener implements View.OnClickListener {

    public final LockScreenActivity activity;

    public SendFileClickListener(LockScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        LockScreenActivity context = this.activity;
        try {
            LockScreenActivity.showSendingState(context);
            // EventBus throws if the same activity is registered twice, so a second click ends in
            // the catch block after showSendingState has run.
            EventBus.getDefault().register(context);
            Intent ACTION_SEND_FILE_TO_CTIS = new Intent("com.pelsavio.tmmssuite.supporttool.ACTION_SEND_FILE_TO_CTIS");
            int defaultFlags = AppUtils.defaultFlags;
            IntentHelper.send(context, ACTION_SEND_FILE_TO_CTIS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
