/*
 * Opens ManualAddEmailAddress to edit one address when a row's view is clicked, passing that
 * address in the email_key extra. The activity comes from the owning EmailListAdapter and is cast
 * to SecondEmailSetupActivity, so any other activity there makes the click throw
 * ClassCastException.
 */
package settings.email;

import android.content.Intent;
import android.view.View;

import com.pelsavio.tmmssuite.consumer.settings.ui.ManualAddEmailAddress;
import com.pelsavio.tmmssuite.consumer.settings.ui.SecondEmailSetupActivity;

import emaillist.EmailListAdapter;

public final class EditEmailClickListener implements View.OnClickListener {
    public final String email;
    public final EmailListAdapter owner;

    public EditEmailClickListener(EmailListAdapter owner, String email) {
        this.owner = owner;
        this.email = email;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intent open_edit_email_dialog = new Intent();
        SecondEmailSetupActivity secondEmailSetupActivity = (SecondEmailSetupActivity) owner.activity;
        open_edit_email_dialog.setClass(secondEmailSetupActivity, ManualAddEmailAddress.class);
        open_edit_email_dialog.putExtra("email_key", email);
        ((SecondEmailSetupActivity) owner.activity).startActivity(open_edit_email_dialog);
    }
}
