/*
 * Click listener that starts EvriVoResultActivity from the activity held by the given
 * EvriVoStatusController.
 */
package app.listener;

import android.content.Intent;
import android.view.View;

import com.pelsavio.billingsecurity.ui.EvriVoResultActivity;

/** The pay guard's status panel: opens the check's results. */
public final class SavedStateEntry implements View.OnClickListener {
    public final EvriVoStatusController controller;

    public SavedStateEntry(EvriVoStatusController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        // With no activity there is nothing to start from, so the click is dropped.
        if (controller.activity != null) {
            controller.activity.startActivity(new Intent(controller.activity, EvriVoResultActivity.class));
        }
    }
}
