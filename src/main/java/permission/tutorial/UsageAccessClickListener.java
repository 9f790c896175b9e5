/*
 * Click listener that, when the dialog was opened from settings, writes true under
 * "alert_window_and_usage_access" in the shared MMKV store. It then calls
 * PermissionTutorialActivity.start with the dialog and the arguments 2 and 32.
 */
package permission.tutorial;

import android.view.View;

import com.tencent.mmkv.MMKV;
import com.pelsavio.tmmssuite.consumer.main.ui.Tutorial.PermissionAlertDialog;
import com.pelsavio.tmmssuite.consumer.main.ui.Tutorial.PermissionTutorialActivity;

import sss.ResultUtils;

public final class UsageAccessClickListener implements View.OnClickListener {
    public final PermissionAlertDialog dialog;

    @Override
    public void onClick(View view) {
        if (this.dialog.showFromSettings) {
            MMKV kv = ResultUtils.mmkv;
            // If ResultUtils.mmkv has not been set, the write is skipped, but start still runs
            // below.
            if (kv != null) {
                kv.putBoolean("alert_window_and_usage_access", true);
            }
        }

        PermissionTutorialActivity.start(this.dialog, 2, 32);
    }

    public UsageAccessClickListener(PermissionAlertDialog dialog) {
        this.dialog = dialog;
    }
}
