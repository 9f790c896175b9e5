/*
 * Kotlin Function1 used as a dialog callback in the scam-alert contact editor, with its action
 * chosen by mode. invoke casts the argument to AlertDialog, and does not otherwise use it, then
 * runs performAction and returns null. Mode 0 and the default defer to static handlers on the
 * activity. Mode 1 deletes the activity's contact from the saved emergency contacts and closes the
 * screen.
 */
package app.callblock.ui;

import android.app.AlertDialog;

import app.callblock.CallBlockStore;

import com.pelsavio.callblock.ui.EditScamAlertContactActivity;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DialogActionHandler implements Function1 {
    public final int mode;
    public final EditScamAlertContactActivity activity;

    public DialogActionHandler(EditScamAlertContactActivity editScamAlertContactActivity, int mode) {
        this.mode = mode;
        this.activity = editScamAlertContactActivity;
    }

    public final Unit performAction() {
        int currentMode = this.mode;
        // Always returns null rather than Unit.INSTANCE.
        Unit unit = null;
        EditScamAlertContactActivity editScamAlertContactActivity = this.activity;
        switch (currentMode) {
            case 0:
                EditScamAlertContactActivity.handleDialogConfirm(editScamAlertContactActivity);
                return unit;
            case 1:
                ArrayList loadEmergencyContacts = CallBlockStore.loadEmergencyContacts();
                // remove(Object) drops only the first element equal to the contact. If none
                // matches, the unchanged list is still saved and listeners are notified.
                loadEmergencyContacts.remove(editScamAlertContactActivity.contact);
                CallBlockStore.saveEmergencyContactsAndNotify(loadEmergencyContacts);
                // The screen closes only after the shortened list has been saved.
                editScamAlertContactActivity.finish();
                return unit;
            default:
                EditScamAlertContactActivity.handleDialogAlternate(editScamAlertContactActivity);
                return unit;
        }
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0: {
                // The cast throws ClassCastException for a non-null argument that is not an
                // AlertDialog, before any action runs.
                AlertDialog alertDialog = (AlertDialog) obj;
                performAction();
                return null;
            }
            case 1: {
                AlertDialog alertDialog = (AlertDialog) obj;
                performAction();
                return null;
            }
            default: {
                AlertDialog alertDialog = (AlertDialog) obj;
                performAction();
                return null;
            }
        }
    }
}
