/*
 * Copies the edited fields from an EditScamAlertContactActivity into the stored emergency contact
 * list, saves the list and closes the activity.
 */
package app.callblock.ui;

import android.view.View;

import app.callblock.CallBlockStore;
import app.callblock.ScamAlertContact;

import com.pelsavio.callblock.ui.EditScamAlertContactActivity;

import java.util.ArrayList;

public final class SaveScamAlertContactListener implements View.OnClickListener {
    public final EditScamAlertContactActivity activity;

    public SaveScamAlertContactListener(EditScamAlertContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ArrayList contacts = CallBlockStore.loadEmergencyContacts();
        // editIndex must be a valid index into the freshly loaded list, or get throws
        // IndexOutOfBoundsException.
        ScamAlertContact contact = (ScamAlertContact) contacts.get(this.activity.editIndex);
        contact.lastName = this.activity.thirdValue;
        contact.number = this.activity.phoneNumber;
        contact.firstName = this.activity.secondValue;
        // The whole list, with the one contact changed in place, is saved before the activity
        // finishes.
        CallBlockStore.saveEmergencyContactsAndNotify(contacts);
        this.activity.finish();
    }
}
