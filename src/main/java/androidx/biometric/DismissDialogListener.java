/*
 * A dialog click listener that dismisses the dialog whichever button was pressed. It keeps owner
 * and caseId, but onClick reads neither, so every case behaves the same way.
 */
package androidx.biometric;

import android.content.DialogInterface;

/**
 * OK button of the "unable to contact / no internet connection" dialogs (cases 4 SetUpAccountDialog,
 * 5 SetUpAccountPageActivity, 7 ExtendProtection, 9 CredentialLoginHelper): it closes the dialog.
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public final Object owner;
    public final int caseId;

    public DismissDialogListener(Object owner, int caseId) {
        this.owner = owner;
        this.caseId = caseId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
