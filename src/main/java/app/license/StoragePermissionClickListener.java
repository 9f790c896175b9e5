/*
 * Handles the license dialog button that installs a file once storage access is held. When access
 * is missing, devices that support all-files access get the system settings screen for that
 * permission under request code 101. All other devices get a WRITE_EXTERNAL_STORAGE request under
 * code 100.
 */
package app.license;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.config.AppUtils;
import app.DeviceUtils;
import app.config.AppPermissionUtils;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.main.ui.permission.AllowPermissionsActivity;
import com.pelsavio.tmmssuite.license.LicenseAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * With calmeRixFlag set, this installs filePath once storage access is held. The dialog is
 * closed on every path except those that start a permission request.
 */
public final class StoragePermissionClickListener implements View.OnClickListener {
    public final LicenseAlertDialog dialog;
    
    public StoragePermissionClickListener(final LicenseAlertDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(final View view) {
        final LicenseAlertDialog dialog = this.dialog;
        if (dialog.calmeRixFlag) {
            if (!AppPermissionUtils.hasStoragePermission(dialog)) {
                if (DeviceUtils.isAllFilesAccessSupported()) {
                    // The "package:" URI points the settings screen at this app's own entry.
                    final Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", Uri.parse("package:" + dialog.getApplication().getPackageName()));
                    try {
                        dialog.startActivityForResult(intent, 101);
                        // A Toast length of 1 is Toast.LENGTH_LONG. The hint is shown only if the
                        // settings screen started.
                        Toast.makeText(dialog.getApplicationContext(), dialog.getResources().getString(R.string.pkgInstaller_manager_external_storage_hint), 1).show();
                    }
                    catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                        // When no activity handles the all-files settings action, the app details
                        // settings screen opens instead.
                        AllowPermissionsActivity.gotoAppDetailSetting(dialog);
                    }
                    // Returns without finish(), so the dialog stays open while the user is in
                    // settings.
                    return;
                }
                final ArrayList<String> list = new ArrayList<String>();
                list.add("android.permission.WRITE_EXTERNAL_STORAGE");
                // Builds a one-element String[] from the list. Code 100 tells this request apart
                // from the 101 settings request.
                AppPermissionUtils.requestPermissions(dialog, Arrays.copyOf(list.toArray(), list.size(), String[].class), 100);
                return;
            }
            AppUtils.installFile(dialog, dialog.filePath, true);
        }
        dialog.finish();
    }
}
