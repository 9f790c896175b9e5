/*
 * Click handler that only finishes the conflict dialog activity it was built with; the clicked
 * view itself is ignored.
 */
package ui.alert;

import android.view.View;

import com.pelsavio.tmmssuite.antimalware.scan.ConflictDialog;

public final class ConflictDialogCloseListener implements View.OnClickListener {

    public final ConflictDialog dialog;

    public ConflictDialogCloseListener(ConflictDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.finish();
    }
}
