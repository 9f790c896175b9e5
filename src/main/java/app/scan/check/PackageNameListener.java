/*
 * Receives the package name from each accessibility change and decides whether to send it to the
 * owning AppCheckManager's retryTask as a message with what 0 and key_pkg_name. expectedAccount
 * holds the previous name, so repeats and the event right after the owner's own package are
 * dropped, as are the owner's package and deviceId.
 */
package app.scan.check;

import android.os.Bundle;
import android.os.Message;

import app.config.AppUtils;
import app.worker.A11yChangeInfo;
import app.worker.ResultCallback;

import java.util.Set;

import evrivo.LauncherDataManager;

public final class PackageNameListener implements ResultCallback {

    public final AppCheckManager owner;

    @Override
    public final void deliver(A11yChangeInfo info) {
        String packageName = info.packageName;
        // Events without a package are ignored and leave the previous name unchanged.
        if (packageName == null) {
            return;
        }
        AppCheckManager.cachedPackage = packageName;
        Set<String> packages = LauncherDataManager.getInstance().getPackageNames();
        AppCheckManager owner = this.owner;
        // registered packages are only reported when they are in the launcher set
        boolean skip = owner.expectedAccount.equals(owner.packageName)
                || owner.expectedAccount.equals(packageName)
                || packageName.equals(owner.packageName)
                || packageName.equals(owner.deviceId)
                || (AppUtils.isPackageRegistered(owner.context, packageName) && !packages.contains(packageName));
        if (!skip) {
            Message msg = new Message();
            msg.what = 0;
            Bundle args = new Bundle();
            args.putString("key_pkg_name", packageName);
            msg.setData(args);
            owner.retryTask.sendMessage(msg);
            owner.status = packageName;
        }
        // Set even for skipped names. Example: the sequence A, A, B reports A once, then B.
        owner.expectedAccount = packageName;
    }

    public PackageNameListener(AppCheckManager owner) {
        this.owner = owner;
    }

    @Override
    public final void cancel() {}
}
