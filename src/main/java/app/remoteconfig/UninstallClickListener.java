/*
 * Handles the confirm button of the uninstall prompt by starting the system uninstall flow for the
 * package named in PackageLists.tag, then closing the prompt activity.
 */
package app.remoteconfig;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pelsavio.tmmssuite.UninstallAskActivity;

import app.config.PackageLists;

public final class UninstallClickListener implements View.OnClickListener {
    public final UninstallAskActivity activity;

    public UninstallClickListener(UninstallAskActivity uninstallAskActivity) {
        this.activity = uninstallAskActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Intent intent = new Intent("android.intent.action.DELETE", Uri.parse("package:" + PackageLists.tag));
        // The new-task flag lets the system uninstall screen start in its own task, independent of
        // the prompt, which finishes right after.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UninstallAskActivity uninstallAskActivity = this.activity;
        uninstallAskActivity.startActivity(intent);
        uninstallAskActivity.finish();
    }
}
