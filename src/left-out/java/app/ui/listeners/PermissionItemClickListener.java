/*
 * Handles a click on one permission row by reading its PermissionState and opening either a
 * tutorial screen through PermissionTutorialActivity.start or the system notification-listener
 * settings. host and state are fixed at construction, but the state's status and type are read at
 * click time. Later changes to that same object therefore take effect on the next click.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.AllowPermissionsAdapter;

import app.Utils;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.main.ui.Tutorial.PermissionTutorialActivity;
import com.pelsavio.tmmssuite.consumer.parentalControls.page.PermissionsDialogActivity;

/**
 * Reacts only while state.status is 1; any other status ignores the click. The state's type picks
 * which tutorial or settings screen opens, and types outside 1 to 6 do nothing.
 */
public final class PermissionItemClickListener implements View.OnClickListener {
    public final AllowPermissionsAdapter host;
    public final PermissionState state;

    public PermissionItemClickListener(AllowPermissionsAdapter host, PermissionState state) {
        this.host = host;
        this.state = state;
    }

    @Override
    public final void onClick(View view) {
        if (this.state.status == 1) {
            // Types 1 to 5 each pass their own fixed pair of numbers to
            // PermissionTutorialActivity.start; type 6 opens system settings instead.
            int i = this.state.type;
            String str;
            if (i == 1) {
                // Every branch casts host.b to PermissionsDialogActivity, so this throws
                // ClassCastException if it is some other object.
                PermissionTutorialActivity.start((PermissionsDialogActivity) this.host.b, 3, 64);
            } else if (i == 2) {
                PermissionTutorialActivity.start((PermissionsDialogActivity) this.host.b, 2, 32);
            } else if (i == 6) {
                ComponentActivity componentActivity = (PermissionsDialogActivity) this.host.b;
                try {
                    // Request code 100 is how the activity's onActivityResult recognises this
                    // return. If no activity handles the intent, the exception is logged and the
                    // toast below still shows.
                    componentActivity.startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 100);
                } catch (Exception e) {
                    str = "go to setting exception: android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
                    Utils.logNotice(str);
                    e.printStackTrace();
                }
                PermissionsDialogActivity permissionsDialogActivity3 = (PermissionsDialogActivity) this.host.b;
                // Duration 1 is Toast.LENGTH_LONG.
                Toast.makeText(permissionsDialogActivity3, R.string.app_man_access_usage_step_2, 1).show();
            } else if (i != 5) {
                if (i == 4) {
                    PermissionTutorialActivity.start((PermissionsDialogActivity) this.host.b, 1, 16);
                } else if (i == 3) {
                    PermissionTutorialActivity.start((PermissionsDialogActivity) this.host.b, 0, 7);
                }
            } else {
                PermissionTutorialActivity.start((PermissionsDialogActivity) this.host.b, 0, 1);
            }
        }
    }
}
