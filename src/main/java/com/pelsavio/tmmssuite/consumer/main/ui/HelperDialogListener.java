/*
 * Dismisses the dialog, then acts on kind through the helper's TmmsSuiteComMainEntry: store page,
 * licence transfer, rate-later flag or feedback screen.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.DialogInterface;

import menu.MenuActions;

/**
 * Buttons of the main entry's dialogs (TmmsSuiteComMainEntry.onCreateDialog). kind picks the
 * button: 0 feedback declined, 1 licence expired, 2/3 crash log no/yes, 4 upgrade needed,
 * 5 network error, 6/8 transfer cancelled, 7/9 transfer next, 10 rate now, 11 rate later,
 * 12 not sure, 13 feedback.
 */
public final class HelperDialogListener implements DialogInterface.OnClickListener {
    public final MainUiHelper helper;
    public final int kind;

    public HelperDialogListener(MainUiHelper helper, int kind) {
        this.helper = helper;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TmmsSuiteComMainEntry activity = helper.activity;
        // Dismissed before the null check, so the dialog closes even when the activity is gone.
        dialog.dismiss();
        if (activity == null) {
            return;
        }
        switch (kind) {
            case 4:
                // The installed version is no longer served: open its store page and leave.
                new MenuActions(activity).rateApp();
                activity.finish();
                return;
            case 7:
            case 9:
                // Passes on the same dialog and button, with false, to the transfer listener.
                new TransferLicenseClickListener(activity, false).onClick(dialog, which);
                return;
            // Kinds 10 and 4 both call rateApp, but only 4 also finishes the activity.
            case 10:
                new MenuActions(activity).rateApp();
                return;
            case 11:
                // Static, so the later choice holds for every helper for the rest of the process.
                MainUiHelper.rateHasClickLater = true;
                return;
            case 12:
            case 13:
                FeedbackActivity.start(activity);
                return;
            // Kinds 0, 1, 2, 3, 5, 6 and 8 only dismiss.
            default:
                return;
        }
    }
}
