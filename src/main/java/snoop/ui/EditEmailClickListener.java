/*
 * Click handler that starts EditEmailAddressActivity from the owning SecretSnapFragment's
 * activity; getActivity() must return non-null at click time, since both the Intent and
 * startActivity use it.
 */
package snoop.ui;

import android.content.Intent;
import android.view.View;

import com.pelsavio.tmmssuite.consumer.antitheft.snoop.ui.EditEmailAddressActivity;

public final class EditEmailClickListener implements View.OnClickListener {
    public final SecretSnapFragment owner;

    public EditEmailClickListener(SecretSnapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        SecretSnapFragment fragment = this.owner;
        Intent editEmail = new Intent(fragment.getActivity(), EditEmailAddressActivity.class);
        fragment.getActivity().startActivity(editEmail);
    }
}
