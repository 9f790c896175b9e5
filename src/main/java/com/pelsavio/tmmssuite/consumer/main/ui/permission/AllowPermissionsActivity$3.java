/*
 * One-shot lifecycle observer for a PermissionFragment. On the fragment's first ON_RESUME it calls
 * prepare and then start on it, then detaches itself and clears the activity's lifecycleObserver
 * field, so later resumes of the fragment do nothing.
 */
package com.pelsavio.tmmssuite.consumer.main.ui.permission;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import consent.PermissionFragment;

class AllowPermissionsActivity$3 implements LifecycleEventObserver {
    public final AllowPermissionsActivity activity;
    public final PermissionFragment lifecycleOwner;

    public AllowPermissionsActivity$3(AllowPermissionsActivity allowPermissionsActivity, PermissionFragment permissionFragment) {
        this.activity = allowPermissionsActivity;
        this.lifecycleOwner = permissionFragment;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            PermissionFragment permissionFragment = this.lifecycleOwner;
            permissionFragment.prepare();
            permissionFragment.start();
            // Removes the observer stored on the activity, which gotoSystemSetting set to this
            // instance when it attached it.
            permissionFragment.getLifecycle().removeObserver(this.activity.lifecycleObserver);
            this.activity.lifecycleObserver = null;
        }
    }
}
