/*
 * Save button handler for the scam-alert contact editor. It builds a contact from the three inputs
 * and scans the stored list for an equal entry, comparing with `==` (equals). It appends and saves
 * only when there is none. The screen finishes in both cases, so a duplicate closes the editor
 * without any change.
 */
package app.callblock.ui

import android.view.View
import app.callblock.CallBlockStore
import app.callblock.ScamAlertContact
import com.pelsavio.callblock.ui.EditScamAlertContactActivity

class SaveContactClickListener(
    private val activity: EditScamAlertContactActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        val activity = activity
        val contact =
            ScamAlertContact(
                activity.nameInput.text.toString(),
                activity.lastNameInput.text.toString(),
                activity.numberInput.text.toString()
            )

        val cbStore =
            CallBlockStore.store
        val contactList =
            CallBlockStore.loadEmergencyContacts()
        val size =
            contactList.size
        // Index of the last entry. An empty list gives -1, so the scan is skipped and the contact
        // is added.
        val limit =
            size - 1

        var duplicate = false

        if (limit >= 0) {
            var x = 0

            // Checks each index from 0 up to `limit` inclusive; a list of 3 checks indices 0, 1
            // and 2, then stops.
            while (true) {
                if (contactList[x] ==
                    contact
                ) {
                    duplicate = true
                    break
                }

                if (x == limit) {
                    break
                }

                x++
            }
        }

        if (!duplicate) {
            contactList.add(contact)
            // Saves the whole list, including the new contact, and notifies through
            // CallBlockStore.
            CallBlockStore.saveEmergencyContactsAndNotify(
                contactList
            )
        }

        activity.finish()
    }
}
