/*
 * Opens the permission tutorial screen on click. It passes the kind given at construction as the
 * tutorial type, together with a fixed required-permission value.
 */
package com.pelsavio.tmmssuite.consumer.main.ui.permission;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelsavio.tmmssuite.consumer.main.ui.Tutorial.PermissionTutorialActivity;

/**
 * "Show me how" of the accessibility dialog: opens the accessibility tutorial ([kind] 1).
 */
public final class AccessibilityGuideHandler implements View.OnClickListener {
    private final Context context;
    private final int kind;

    public AccessibilityGuideHandler(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.context, PermissionTutorialActivity.class);
        intent.putExtra("TUTORIAL_TYPE", this.kind);
        intent.putExtra("REQUIRED_PERMISSION", 0x10);
        // The flag is always added, because the stored context may not be an Activity, and such a
        // context needs a new task to start an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }
}
