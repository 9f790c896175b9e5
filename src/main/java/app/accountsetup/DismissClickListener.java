/*
 * Dismisses the clicked dialog; kind 0, kind 1 and any other value all lead to the same dismiss
 * call.
 */
package app.accountsetup;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {

    /**
     * Set at construction and used to pick a branch, although every branch behaves alike.
     */
    public final int kind;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                dialogInterface.dismiss();
                break;
            case 1:
                dialogInterface.dismiss();
                break;
            default:
                dialogInterface.dismiss();
                break;
        }
    }

    public DismissClickListener(int kind) {
        this.kind = kind;
    }
}
