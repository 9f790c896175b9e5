/*
 * Builds and shows an AlertDialog whose title depends on the type, with either the type's message
 * or a checklist of the items. showDialog reads type and items at call time, so setType, setItems
 * or setData must be called before it. callback is read only when a button is pressed. The dialog
 * object is kept so that isShowing can report on the last dialog shown.
 */
package app.reportpopup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import app.model.ViewItem;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Confirm dialog of the report detail pages. The type picks its text: 0 turn on web guard,
 * 1 location for the Wi-Fi checker, 2 Pay Guard permission, 3-6 web guard for browsers, email,
 * social and other apps, 7 Wi-Fi checker, 8 apps found by the scan, 9 apps to protect,
 * 11 Fraud Buster, 13 notification scan. With items it lists them, ticked, and onConfirm gets the
 * package names still ticked.
 */
public final class ConfirmDialog {
    /**
     * Public and optional; with no callback, both buttons just close the dialog.
     */
    public DialogCallback callback;
    private final Activity activity;
    private int type;
    private ArrayList items;
    /**
     * Stays null until showDialog first builds a dialog, so isShowing is false before that.
     */
    private AlertDialog dialog;

    public ConfirmDialog(int type, Activity activity, ArrayList items) {
        this.type = type;
        this.activity = activity;
        this.items = items;
    }

    public final boolean isShowing() {
        return this.dialog != null && this.dialog.isShowing();
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setItems(ArrayList items) {
        this.items = items;
    }

    /**
     * Does exactly what setItems does.
     */
    public final void setData(ArrayList items) {
        this.items = items;
    }

    /**
     * Types 3 to 6 share type 0's title; 10, 12, 13 and any other value fall through to the
     * notification title.
     */
    private int titleOf(int type) {
        switch (type) {
            case 0:
            case 3:
            case 4:
            case 5:
            case 6:
                return R.string.report_dialog_web_guard_title;
            case 1:
                return R.string.report_dialog_location_title;
            case 2:
                return R.string.report_dialog_pay_guard_title;
            case 7:
                return R.string.report_dialog_wifi_title;
            case 8:
                return R.string.report_dialog_apps_title;
            case 9:
                return R.string.report_dialog_protect_apps_title;
            case 11:
                return R.string.report_dialog_fraud_buster_title;
            default:
                return R.string.report_dialog_notification_title;
        }
    }

    /**
     * Unlike the title, each web guard type has its own message; the same default catches every
     * other type.
     */
    private int messageOf(int type) {
        switch (type) {
            case 0:
                return R.string.report_dialog_web_guard_msg;
            case 1:
                return R.string.report_dialog_location_msg;
            case 2:
                return R.string.report_dialog_pay_guard_msg;
            case 3:
                return R.string.report_dialog_web_guard_browser_msg;
            case 4:
                return R.string.report_dialog_web_guard_email_msg;
            case 5:
                return R.string.report_dialog_web_guard_social_msg;
            case 6:
                return R.string.report_dialog_web_guard_other_msg;
            case 7:
                return R.string.report_dialog_wifi_msg;
            case 8:
                return R.string.report_dialog_apps_msg;
            case 9:
                return R.string.report_dialog_protect_apps_msg;
            case 11:
                return R.string.report_dialog_fraud_buster_msg;
            default:
                return R.string.report_dialog_notification_msg;
        }
    }

    public final void showDialog() {
        // A finishing activity cannot host a dialog, so nothing is built and the stored dialog is
        // left as it was.
        if (this.activity.isFinishing()) {
            return;
        }
        // Holds the keys currently ticked; it starts full because every row starts ticked.
        final HashSet<String> selected = new HashSet<>();
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(titleOf(this.type));
        // A non-empty list replaces the message, so here the type only chooses the title; a null
        // or empty list shows the message instead.
        if (this.items != null && !this.items.isEmpty()) {
            int size = this.items.size();
            String[] names = new String[size];
            final String[] packages = new String[size];
            boolean[] checked = new boolean[size];
            for (int i = 0; i < size; i++) {
                Object item = this.items.get(i);
                // A ViewItem shows its title and is keyed by its subtitle; any other item uses its
                // string form for both.
                if (item instanceof ViewItem) {
                    names[i] = ((ViewItem) item).title;
                    packages[i] = ((ViewItem) item).subtitle;
                } else {
                    names[i] = String.valueOf(item);
                    packages[i] = String.valueOf(item);
                }
                checked[i] = true;
                // A set, so rows that share one key collapse: unticking any of them removes the
                // key even while another of them stays ticked.
                selected.add(packages[i]);
            }
            builder.setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
                    // which is the row index, so it lines up with the packages array.
                    if (isChecked) {
                        selected.add(packages[which]);
                    } else {
                        selected.remove(packages[which]);
                    }
                }
            });
        } else {
            builder.setMessage(messageOf(this.type));
        }
        // Without items, selected stays empty, so onConfirm gets an empty set.
        builder.setPositiveButton(R.string.report_dialog_turn_on, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (callback != null) {
                    callback.onConfirm(selected);
                }
            }
        });
        builder.setNegativeButton(R.string.report_dialog_not_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        // Each call builds a new dialog, and the field then refers to the new one.
        this.dialog = builder.create();
        this.dialog.show();
    }
}
