/*
 * Collects dialog parts in public fields and turns them into a platform AlertDialog only when
 * create runs, so fields may be set directly or through the chained setters, in any order. Where
 * several fields name the same part, create takes the first non-null one in a fixed order. Empty
 * message and button texts are skipped rather than shown. Each create call builds a new dialog
 * from the current fields, and show simply creates one and displays it.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Builds the app's alert dialogs. The parts are public fields (some parts have two names) and
 * setters; create() makes the dialog from what is set. A listener field takes any of the
 * DialogInterface listeners: each is applied for every listener type it implements.
 */
public final class AlertDialogBuilder {

    public final Context context;
    /**
     * Zero means no explicit theme, so create uses the one-argument platform builder.
     */
    public final int themeResId;

    public CharSequence title;
    public CharSequence titleText;
    public View customTitle;
    public CharSequence message;
    public CharSequence messageText;
    public CharSequence spannedMessage;
    public CharSequence description;
    public View customView;
    public View view;
    public View contentView;
    public boolean customViewSet;
    /**
     * Starts as true, so a dialog can be cancelled unless this is set to false.
     */
    public boolean cancelable = true;

    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    public CharSequence neutralText;
    public DialogInterface.OnClickListener neutralListener;

    /**
     * The six listener fields are typed Object so that any listener fits; create tests each one
     * against the three listener interfaces.
     */
    public Object onKeyListener;
    public Object keyListener;
    public Object cancelListener;
    public Object onCancelListener;
    public Object dismissListener;
    public Object onDialogDismissListener;

    public AlertDialogBuilder(Context context) {
        this(context, 0);
    }

    public AlertDialogBuilder(Context context, int themeResId) {
        this.context = context;
        this.themeResId = themeResId;
    }

    public AlertDialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public AlertDialogBuilder setTitle(int titleRes) {
        // The resource overloads resolve the text at once through getText, so styled text is kept
        // and an unknown ID throws at call time rather than in create.
        return setTitle(context.getText(titleRes));
    }

    public AlertDialogBuilder setTitleRes(int titleRes) {
        return setTitle(titleRes);
    }

    public AlertDialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public AlertDialogBuilder setMessage(int messageRes) {
        return setMessage(context.getText(messageRes));
    }

    public AlertDialogBuilder setMessageRes(int messageRes) {
        return setMessage(messageRes);
    }

    public AlertDialogBuilder setView(View view) {
        // Writes customView, which create prefers over view and contentView.
        this.customView = view;
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public AlertDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) {
        // Each setter writes only one field of its listener pair; the other name is for direct
        // field access.
        this.onKeyListener = listener;
        return this;
    }

    public AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.onCancelListener = listener;
        return this;
    }

    public AlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
        return setPositiveButton(context.getText(textRes), listener);
    }

    public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public AlertDialogBuilder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
        return setNegativeButton(context.getText(textRes), listener);
    }

    public AlertDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.neutralText = text;
        this.neutralListener = listener;
        return this;
    }

    public AlertDialogBuilder setNeutralButton(int textRes, DialogInterface.OnClickListener listener) {
        return setNeutralButton(context.getText(textRes), listener);
    }

    /**
     * Returns the first non-null argument, or null when all are null; an empty string counts as
     * set.
     */
    private static CharSequence first(CharSequence... texts) {
        for (CharSequence text : texts) {
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    private static View firstView(View... views) {
        for (View v : views) {
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** Same as create(). */
    public AlertDialog build() {
        return create();
    }

    public AlertDialog create() {
        AlertDialog.Builder builder = themeResId != 0
                ? new AlertDialog.Builder(context, themeResId)
                : new AlertDialog.Builder(context);
        // title wins over titleText, so title "A" with titleText "B" gives "A".
        CharSequence dialogTitle = first(title, titleText);
        if (dialogTitle != null) {
            builder.setTitle(dialogTitle);
        }
        // A text title and a custom title can both be passed to the platform builder when both are
        // set.
        if (customTitle != null) {
            builder.setCustomTitle(customTitle);
        }
        // A non-null empty message is still the one chosen, and it is then skipped: message ""
        // with description "X" shows no message at all.
        CharSequence dialogMessage = first(message, messageText, spannedMessage, description);
        if (dialogMessage != null && dialogMessage.length() > 0) {
            builder.setMessage(dialogMessage);
        }
        View dialogView = firstView(customView, view, contentView);
        if (dialogView != null) {
            builder.setView(dialogView);
        }
        // A button needs non-empty text. A listener without text adds nothing, while text with a
        // null listener still shows the button.
        if (positiveText != null && positiveText.length() > 0) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeText != null && negativeText.length() > 0) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        if (neutralText != null && neutralText.length() > 0) {
            builder.setNeutralButton(neutralText, neutralListener);
        }
        builder.setCancelable(cancelable);
        // Listeners are applied in this array order, so when two fields give the same type, the
        // later one replaces the earlier; with both cancelListener and onCancelListener set,
        // onCancelListener is used.
        for (Object listener : new Object[]{onKeyListener, keyListener, cancelListener, onCancelListener,
                dismissListener, onDialogDismissListener}) {
            if (listener instanceof DialogInterface.OnKeyListener) {
                builder.setOnKeyListener((DialogInterface.OnKeyListener) listener);
            }
            if (listener instanceof DialogInterface.OnCancelListener) {
                builder.setOnCancelListener((DialogInterface.OnCancelListener) listener);
            }
            if (listener instanceof DialogInterface.OnDismissListener) {
                builder.setOnDismissListener((DialogInterface.OnDismissListener) listener);
            }
        }
        return builder.create();
    }

    /**
     * Returns the dialog that is already shown, so the caller can dismiss it later.
     */
    public AlertDialog show() {
        AlertDialog dialog = create();
        dialog.show();
        return dialog;
    }
}
