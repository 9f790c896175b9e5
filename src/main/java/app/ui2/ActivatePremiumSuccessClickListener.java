/*
 * On click, sends the login-success intent through BroadcastHelper, opens the main entry screen
 * and finishes the premium activity. The broadcast is sent before the activity switch, while this
 * activity still exists.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;

import broadcast.BroadcastHelper;

import com.pelsavio.tmmssuite.consumer.login.ui.ActivatePremiumActivity;
import com.pelsavio.tmmssuite.consumer.main.ui.TmmsSuiteComMainEntry;

import config.AppConfig;

public final class ActivatePremiumSuccessClickListener implements View.OnClickListener {
    public final ActivatePremiumActivity activity;

    public ActivatePremiumSuccessClickListener(ActivatePremiumActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent("com.tmmssuite.consumer.login.success");
        int mode = AppConfig.mode;
        ActivatePremiumActivity activity = this.activity;
        BroadcastHelper.send(activity, intent);
        activity.startActivity(new Intent(activity, TmmsSuiteComMainEntry.class));
        // Finishing removes this screen from the back stack, so Back from the main entry does not
        // return here.
        activity.finish();
    }
}
