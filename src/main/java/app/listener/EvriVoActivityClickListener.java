/*
 * Sends a click on an EvriVoActivity view to that activity's startEvriVoCheck. Every action id, 0
 * or any other, ends in the same call.
 */
package app.listener;

import android.view.View;

import com.pelsavio.billingsecurity.ui.EvriVoActivity;

public final class EvriVoActivityClickListener implements View.OnClickListener {
    public final int actionId;
    public final EvriVoActivity activity;

    @Override
    public final void onClick(View view) {
        int action = actionId;
        EvriVoActivity activity = this.activity;
        String tag;
        switch (action) {
            case 0:
                tag = EvriVoActivity.logTag;
                activity.startEvriVoCheck();
                return;
            default:
                tag = EvriVoActivity.logTag;
                activity.startEvriVoCheck();
                return;
        }
    }

    /**
     * Keeps the activity for the listener's lifetime. actionId is stored, but it only chooses
     * between two branches that do the same thing.
     */
    public EvriVoActivityClickListener(EvriVoActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }
}
