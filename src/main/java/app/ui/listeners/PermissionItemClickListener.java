package app.ui.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.Utils;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.main.ui.Tutorial.PermissionTutorialActivity;

/**
 * A row of a permission list (the parental-control permissions dialog). Reacts only while the
 * row's status is 1 (missing); any other status ignores the click. The permission type picks which
 * tutorial or settings screen opens, and types outside 1 to 6 do nothing.
 */
public final class PermissionItemClickListener implements View.OnClickListener {
    public final Activity activity;
    public final int status;
    public final int type;

    public PermissionItemClickListener(Activity activity, int status, int type) {
        this.activity = activity;
        this.status = status;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        if (this.status != 1) {
            return;
        }
        int i = this.type;
        if (i == 1) {
            PermissionTutorialActivity.start(activity, 3, 64);
        } else if (i == 2) {
            PermissionTutorialActivity.start(activity, 2, 32);
        } else if (i == 6) {
            try {
                // Request code 100 is how the activity's onActivityResult recognises this
                // return. If no activity handles the intent, the exception is logged and the
                // toast below still shows.
                activity.startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 100);
            } catch (Exception e) {
                Utils.logNotice("go to setting exception: android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                e.printStackTrace();
            }
            Toast.makeText(activity, R.string.app_man_access_usage_step_2, Toast.LENGTH_LONG).show();
        } else if (i == 5) {
            PermissionTutorialActivity.start(activity, 0, 1);
        } else if (i == 4) {
            PermissionTutorialActivity.start(activity, 1, 16);
        } else if (i == 3) {
            PermissionTutorialActivity.start(activity, 0, 7);
        }
    }
}
