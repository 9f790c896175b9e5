/*
 * Builds a KeepOpenDialog from the fields set here. The dialog keeps this builder and reads
 * autoDismiss and the listeners again when it starts, so changes made before showing take effect.
 * With autoDismiss true, the platform's own button handling applies; otherwise the buttons are
 * added without listeners and rebound when the dialog starts.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

/**
 * An alert dialog builder whose buttons can leave the dialog open: with autoDismiss false a button
 * only calls its listener, and the listener closes the dialog when it is done (for example after a
 * password was checked).
 */
public final class DialogBuilder {
    public final Context context;
    public CharSequence title;
    public View customView;
    public boolean autoDismiss = true;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    public boolean cancelable = true;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder setTitle(int titleRes) {
        this.title = context.getText(titleRes);
        return this;
    }

    public DialogBuilder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
        this.positiveText = context.getText(textRes);
        this.positiveListener = listener;
        return this;
    }

    public DialogBuilder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
        this.negativeText = context.getText(textRes);
        this.negativeListener = listener;
        return this;
    }

    public AlertDialog create() {
        KeepOpenDialog dialog = new KeepOpenDialog(context, this);
        if (title != null) {
            dialog.setTitle(title);
        }
        if (customView != null) {
            dialog.setView(customView);
        }
        if (positiveText != null) {
            // With autoDismiss false the button is added with no listener; the real listener is
            // attached in onStart.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, autoDismiss ? positiveListener : null);
        }
        if (negativeText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, autoDismiss ? negativeListener : null);
        }
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /** Re-binds the buttons on start when they must not close the dialog by themselves. */
    static final class KeepOpenDialog extends AlertDialog {
        private final DialogBuilder builder;

        KeepOpenDialog(Context context, DialogBuilder builder) {
            super(context);
            this.builder = builder;
        }

        @Override
        protected void onStart() {
            super.onStart();
            // Returning here keeps the platform handlers, which run the listener and then close
            // the dialog.
            if (builder.autoDismiss) {
                return;
            }
            bind(DialogInterface.BUTTON_POSITIVE, builder.positiveListener);
            bind(DialogInterface.BUTTON_NEGATIVE, builder.negativeListener);
        }

        private void bind(int which, DialogInterface.OnClickListener listener) {
            // Gives null for a button that was never added, for example when no negative text was
            // set.
            Button button = getButton(which);
            if (button == null) {
                return;
            }
            // Replacing the click listener removes the platform's automatic dismiss, so the dialog
            // stays open until the listener dismisses it; a button without a listener just closes
            // the dialog.
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(this, which);
                } else {
                    dismiss();
                }
            });
        }
    }
}
