/*
 * Routes a click by the kind fixed at construction. Kind 0 calls the activity's gotoSystemSetting,
 * and any other value passes the click to a ClickHandler of kind 23 built for the activity.
 */
package com.pelsavio.tmmssuite.consumer.main.ui.permission;

import android.view.View;

import app.ui.click.ClickHandler;

/**
 * Clicks of AllowPermissionsActivity, by [kind]: 0 the Allow button asks for the current entry,
 * 1 the privacy link of the location dialog opens the privacy statement.
 */
public final class LinkTextClickListener implements View.OnClickListener {
    public final AllowPermissionsActivity activity;
    public final int kind;

    public LinkTextClickListener(AllowPermissionsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (this.kind == 0) {
            this.activity.gotoSystemSetting();
        } else {
            new ClickHandler(this.activity, 23).onClick(view);
        }
    }
}
