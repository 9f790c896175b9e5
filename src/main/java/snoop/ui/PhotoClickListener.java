/*
 * Click handler that opens PhotoActivity with a plain explicit Intent, carrying no extras, from
 * the owning SecretSnapFragment's activity; getActivity() must be non-null when the click arrives.
 */
package snoop.ui;

import android.content.Intent;
import android.view.View;

import com.pelsavio.tmmssuite.consumer.antitheft.snoop.ui.PhotoActivity;

public final class PhotoClickListener implements View.OnClickListener {
    public final SecretSnapFragment owner;

    public PhotoClickListener(SecretSnapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        SecretSnapFragment secretSnapFragment = this.owner;
        Intent toPhoto = new Intent(secretSnapFragment.getActivity(), PhotoActivity.class);
        secretSnapFragment.getActivity().startActivity(toPhoto);
    }
}
