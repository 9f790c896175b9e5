/*
 * Runnable that changes the top margin of the contact editor's content layout. Mode 0 sets it to
 * 40dp, and any other mode sets it to 0. The left, right and bottom margins are kept, and the
 * activity's paddingExpanded flag records which state was applied. The layout params are cast to
 * RelativeLayout.LayoutParams, so the content layout must sit inside a RelativeLayout.
 */
package app.callblock.ui;

import android.widget.RelativeLayout;

import app.Utils;

import app.config.AppUtils;

import com.pelsavio.callblock.ui.EditScamAlertContactActivity;

public final class PaddingToggler implements Runnable {
    public final int mode;
    public final EditScamAlertContactActivity activity;

    public PaddingToggler(EditScamAlertContactActivity editScamAlertContactActivity, int mode) {
        this.mode = mode;
        this.activity = editScamAlertContactActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int currentMode = this.mode;
        EditScamAlertContactActivity editScamAlertContactActivity = this.activity;
        switch (currentMode) {
            case 0:
                Utils.logSevereTagged("EditScamAlertContactActivity", "expandPadding");
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editScamAlertContactActivity.contentLayout.getLayoutParams();
                // dpToPx turns 40dp into pixels for the current screen density.
                layoutParams.setMargins(layoutParams.leftMargin, AppUtils.dpToPx(40.0f), layoutParams.rightMargin, layoutParams.bottomMargin);
                // The params are set back and a layout is requested so the new margin takes effect
                // on the next pass.
                editScamAlertContactActivity.contentLayout.setLayoutParams(layoutParams);
                editScamAlertContactActivity.contentLayout.requestLayout();
                // The flag is set only after the margin change has been applied.
                editScamAlertContactActivity.paddingExpanded = true;
                return;
            default:
                Utils.logSevereTagged("EditScamAlertContactActivity", "collapsePadding");
                RelativeLayout.LayoutParams collapsedParams = (RelativeLayout.LayoutParams) editScamAlertContactActivity.contentLayout.getLayoutParams();
                collapsedParams.setMargins(collapsedParams.leftMargin, 0, collapsedParams.rightMargin, collapsedParams.bottomMargin);
                editScamAlertContactActivity.contentLayout.setLayoutParams(collapsedParams);
                editScamAlertContactActivity.contentLayout.requestLayout();
                editScamAlertContactActivity.paddingExpanded = false;
                return;
        }
    }
}
