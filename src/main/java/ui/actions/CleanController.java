/*
 * Keeps the cleaning overlay and the result panel in public fields that can be swapped; dismiss
 * tears the overlay down.
 */
package ui.actions;

import android.content.Context;

/**
 * Drives the cleaning overlay of the running-apps screen and hands the totals to the result
 * panel when the run ends (MessageHandler type 10, message 500).
 */
public class CleanController {
    public final Context context;
    public CleaningView revealView;
    public BoostController boostController;

    public CleanController(Context context, CleaningView revealView, BoostController boostController) {
        this.context = context;
        this.revealView = revealView;
        this.boostController = boostController;
    }

    /** Takes the overlay away (the run was cancelled). */
    public synchronized void dismiss() {
        // Synchronized and null-checked because the overlay may be absent; hiding before reset
        // means the text is cleared out of sight.
        if (revealView != null) {
            revealView.hide();
            revealView.reset();
        }
    }
}
