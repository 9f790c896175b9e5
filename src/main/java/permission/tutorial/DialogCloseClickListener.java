/*
 * Click listener that closes its PermissionAlertDialog by calling finish on it, whichever view was
 * clicked.
 */
package permission.tutorial;

import android.view.View;

import com.pelsavio.tmmssuite.consumer.main.ui.Tutorial.PermissionAlertDialog;

public final class DialogCloseClickListener implements View.OnClickListener {

    public final PermissionAlertDialog dialog;

    public DialogCloseClickListener(PermissionAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.finish();
    }
}
