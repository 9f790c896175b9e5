/*
 * Click listener that ignores the clicked view and calls PermissionTutorialActivity.start with the
 * dialog captured at construction and the fixed arguments 0 and 7.
 */
package permission.tutorial;

import android.view.View;

import com.pelsavio.tmmssuite.consumer.main.ui.Tutorial.PermissionAlertDialog;
import com.pelsavio.tmmssuite.consumer.main.ui.Tutorial.PermissionTutorialActivity;

public final class AccessibilityClickListener implements View.OnClickListener {
    public final PermissionAlertDialog dialog;

    public AccessibilityClickListener(PermissionAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        PermissionTutorialActivity.start(this.dialog, 0, 7);
    }
}
