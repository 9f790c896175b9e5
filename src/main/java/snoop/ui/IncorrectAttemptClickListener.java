/*
 * Click handler that launches IncorrectAttemptDialog through an explicit Intent from the owning
 * SecretSnapFragment's activity, so the dialog runs as its own activity and getActivity() must be
 * non-null when clicked.
 */
package snoop.ui;

import android.content.Intent;
import android.view.View;

import com.pelsavio.tmmssuite.consumer.antitheft.snoop.ui.IncorrectAttemptDialog;

public final class IncorrectAttemptClickListener implements View.OnClickListener {
    public final SecretSnapFragment owner;

    public IncorrectAttemptClickListener(SecretSnapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        SecretSnapFragment secretSnapFragment = this.owner;
        Intent incorrectAttempt = new Intent(secretSnapFragment.getActivity(), IncorrectAttemptDialog.class);
        secretSnapFragment.getActivity().startActivity(incorrectAttempt);
    }
}
