/*
 * Click handler that calls refresh() on the owning SecretSnapFragment's controller, which must be
 * set before any click.
 */
package snoop.ui;

import android.view.View;

public final class FragmentButtonListener implements View.OnClickListener {
    public final SecretSnapFragment owner;

    public FragmentButtonListener(SecretSnapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.controller.refresh();
    }
}
