/*
 * Click handler that passes the owning fragment's activity and the fixed tag "SESNAP" to a static
 * helper; nothing else happens here.
 */
package snoop.ui;

import android.view.View;

public final class SnapshotClickListener implements View.OnClickListener {
    public final SecretSnapFragment owner;

    public SnapshotClickListener(SecretSnapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        com.bumptech.glide.c_2.T(this.owner.getActivity(), "SESNAP");
    }
}
