/*
 * Maps an integer type to one system settings screen and its matching title for the tutorial
 * activity. openSettings launches the screen with request code 100, so the result returns to the
 * activity's onActivityResult. setTitleForType sets the title for the same type values: 0, 1, 2,
 * 3, 4, and a default case for every other value.
 */
package permission.tutorial;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.main.ui.Tutorial.PermissionTutorialActivity;

import app.Utils;
import app.config.AppPermissionUtils;

public final class PermissionSettingsLauncher extends ContextHolder {

    public final PermissionTutorialActivity activity;
    public final int type;

    public final void openSettings() {
        // Type 0 opens accessibility settings, 3 opens notification listener settings, 4 opens
        // this app's details page, and any unlisted type opens usage access settings. A launch
        // failure, such as no activity handling the intent, is logged and swallowed, so the
        // tutorial screen stays where it is.
        switch (this.type) {
            case 0:
                try {
                    activity.startActivityForResult(
                            new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), 100);
                    return;
                } catch (Exception e) {
                    Utils.logNotice("go to setting exception: " + Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    e.printStackTrace();
                    return;
                }
            // Types 1 and 2 both go to AppPermissionUtils.openOverlaySettings, outside any try/catch
            // here.
            case 1:
                AppPermissionUtils.openOverlaySettings(this.activity);
                return;
            case 2:
                AppPermissionUtils.openOverlaySettings(this.activity);
                return;
            case 3:
                try {
                    activity.startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 100);
                    return;
                } catch (Exception e) {
                    Utils.logNotice("go to setting exception: android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    e.printStackTrace();
                    return;
                }
            case 4:
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The URI is "package:" followed by the activity's own package name, so the
                    // details page shown is this app's.
                    intent.setData(
                            Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivityForResult(intent, 100);
                    return;
                } catch (Exception e) {
                    Utils.logNotice("go to setting exception: " + Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    e.printStackTrace();
                    return;
                }
            default:
                try {
                    activity.startActivityForResult(
                            new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 100);
                    return;
                } catch (Exception e) {
                    Utils.logNotice("go to setting exception: " + Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    e.printStackTrace();
                    return;
                }
        }
    }

    public final void setTitleForType() {
        // Types 1, 2 and 4 share the generic permission title, while 0, 3 and the default each get
        // their own title, matching the screens openSettings opens.
        switch (this.type) {
            case 0:
                this.activity.setTitle(R.string.enable_accessibility_title);
                return;
            case 1:
                this.activity.setTitle(R.string.enable_permission_title);
                return;
            case 2:
                this.activity.setTitle(R.string.enable_permission_title);
                return;
            case 3:
                this.activity.setTitle(R.string.enable_notification_access_title);
                return;
            case 4:
                this.activity.setTitle(R.string.enable_permission_title);
                return;
            default:
                this.activity.setTitle(R.string.enable_usage_access_title);
                return;
        }
    }

    public PermissionSettingsLauncher(PermissionTutorialActivity activity, int type) {
        // super stores the activity as the base Context. The typed field keeps it as a
        // PermissionTutorialActivity for startActivityForResult and setTitle.
        super(activity);
        this.type = type;
        this.activity = activity;
    }
}
