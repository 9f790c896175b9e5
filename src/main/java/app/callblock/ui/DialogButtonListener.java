/*
 * Closes an AlertDialog when a view is clicked, first handing that dialog to an optional callback
 * so it can act on the dialog before it goes away. The callback, dialog and button id are all
 * fixed at construction and never change.
 */
package app.callblock.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import kotlin.jvm.functions.Function1;

public final class DialogButtonListener implements View.OnClickListener {
    /**
     * Receives the dialog as its only argument; whatever it returns is ignored.
     */
    public final Function1 callback;
    public final AlertDialog dialog;
    public final int buttonId;

    /**
     * The two-argument form uses button id 0.
     */
    public DialogButtonListener(Function1 callback, AlertDialog dialog) {
        this(callback, dialog, 0);
    }

    public DialogButtonListener(Function1 callback, AlertDialog dialog, int buttonId) {
        this.buttonId = buttonId;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Every value of buttonId, listed or falling to default, runs the same two steps, so the
        // id does not change what a click does.
        switch (buttonId) {
            case 0:
                // A null callback is skipped, and the dialog is still dismissed.
                if (callback != null) {
                    callback.invoke(dialog);
                }
                // Dismissal comes after the callback, so the callback sees the dialog while it is
                // still showing.
                dialog.dismiss();

                break;
            case 1:
                if (callback != null) {
                    callback.invoke(dialog);
                }
                dialog.dismiss();

                break;
            case 2:
                if (callback != null) {
                    callback.invoke(dialog);
                }
                dialog.dismiss();

                break;
            case 3:
                if (callback != null) {
                    callback.invoke(dialog);
                }
                dialog.dismiss();

                break;
            case 4:
                if (callback != null) {
                    callback.invoke(dialog);
                }
                dialog.dismiss();

                break;
            case 5:
                if (callback != null) {
                    callback.invoke(dialog);
                }
                dialog.dismiss();

                break;
            case 6:
                if (callback != null) {
                    callback.invoke(dialog);
                }
                dialog.dismiss();

                break;
            case 7:
                if (callback != null) {
                    callback.invoke(dialog);
                }
                dialog.dismiss();

                break;
            case 8:
                if (callback != null) {
                    callback.invoke(dialog);
                }

                dialog.dismiss();
                break;
            default:
                if (callback != null) {
                    callback.invoke(dialog);
                }

                dialog.dismiss();
                break;
        }

    }
}
