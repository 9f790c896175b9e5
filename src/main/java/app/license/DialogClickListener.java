/*
 * Dismisses a dialog when one of its buttons is clicked, with the behaviour picked by the type
 * given at construction. Type 0 first reports a "maybe_later" action on the grace-period payment
 * popup, type 1 only dismisses, and type 2 dismisses only when a dialog was passed. Any other type
 * leaves the dialog open.
 */
package app.license;

import android.content.DialogInterface;

import app.AppContextHolder;

import com.pelsavio.tmmssuite.tracker.FireBaseTracker;
import com.pelsavio.uicomponent.BaseListActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Chooses the branch in onClick; 0, 1 and 2 are handled, and every other value falls to the
     * default branch.
     */
    public final int type;
    
    public DialogClickListener(final int type) {
        this.type = type;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        switch (this.type) {
            case 0: {
                FireBaseTracker.getInstance(AppContextHolder.context).trackPaymentStatusPopupAction("grace_period", "maybe_later");
                dialogInterface.dismiss();
                return;
            }
            case 1: {
                dialogInterface.dismiss();
                return;
            }
            case 2: {
                // Only this branch checks for null before dismissing.
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
                return;
            }
            default: {
                // reading the static field makes sure BaseListActivity is initialized
                final int initMarker = BaseListActivity.initMarker;
                return;
            }
        }
    }
}
