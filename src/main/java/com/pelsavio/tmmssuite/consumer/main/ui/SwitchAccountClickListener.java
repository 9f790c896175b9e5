/*
 * Click listener that forwards any click to switchAccount on the activity it holds, ignoring which
 * view was clicked.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.view.View;

public final class SwitchAccountClickListener implements View.OnClickListener {
    public final SwitchAccountActivity activity;

    public SwitchAccountClickListener(SwitchAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.switchAccount();
    }
}
