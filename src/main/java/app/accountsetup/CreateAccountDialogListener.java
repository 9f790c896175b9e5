/*
 * Handles a dialog click with behaviour chosen by the kind fixed at construction, acting on the
 * base-info account activity. Kind 0 dismisses the dialog and opens the main entry. Kind 1 records
 * the clicked list index as the country position. Kind 2 takes no action, kind 3 asks the activity
 * to update its country, and kind 4 or any other value only dismisses.
 */
package app.accountsetup;

import android.content.DialogInterface;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.createaccount.ui.CreateAccountBaseInfoPageActivity;

public final class CreateAccountDialogListener implements DialogInterface.OnClickListener {

    public final int kind;

    public final CreateAccountBaseInfoPageActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String text;
        String tag;
        switch (kind) {
            case 0:
                dialogInterface.dismiss();
                text = CreateAccountBaseInfoPageActivity.TAG;
                activity.openMainEntry();
                break;
            case 1:
                // The clicked index i indexes the country arrays directly, so it must be within
                // their length or the lookup throws ArrayIndexOutOfBoundsException.
                text = activity.getResources().getStringArray(R.array.country_name_list)[i];
                String countryId = activity.getResources().getStringArray(R.array.country_id_mapping_list)[i];
                // Only the index is kept on the activity; this branch does not call dismiss.
                activity.countryPosition = i;
                break;
            case 2:
                break;
            case 3:
                tag = CreateAccountBaseInfoPageActivity.TAG;
                activity.updateCountry();
                break;
            case 4:
                dialogInterface.dismiss();
                break;
            default:
                dialogInterface.dismiss();
                break;
        }
        
    }

    public CreateAccountDialogListener(CreateAccountBaseInfoPageActivity createAccountBaseInfoPageActivity, int kind) {
        this.kind = kind;
        this.activity = createAccountBaseInfoPageActivity;
    }
}
