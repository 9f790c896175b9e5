/*
 * Handles clicks on the about page, with one listener per clickable action chosen by actionId.
 * Actions 0 to 2 open a VIEW intent for a helper's string, action 3 opens the third-party license
 * screen, action 4 counts taps toward a password dialog, and any other id counts quick taps toward
 * the permissions screen. The tap counters and last tap time live on the shared AboutPageActivity,
 * so all listeners bound to one activity update the same counters.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.main.ui.permission.AllowPermissionsActivity;

import dialog.DialogBuilder;

/**
 * actionId is fixed at construction and selects the branch taken in every later onClick.
 */
public final class AboutPageClickListener implements View.OnClickListener {
    public final AboutPageActivity activity;
    public final int actionId;

    public AboutPageClickListener(AboutPageActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent0;
        AboutPageActivity activity1;
        // Cases 0 to 2 differ only in the string passed to Uri.parse, and each returns from
        // onClick whether or not an activity accepts the intent.
        switch (this.actionId) {
            case 0:
                String tag0 = AboutPageActivity.tag;
                intent0 = new Intent("android.intent.action.VIEW");
                intent0.setData(Uri.parse(com.bumptech.glide.c_2.C(this.activity, "GDPR", "LGLDataCollect")));
                activity1 = this.activity;
                // With no activity for ACTION_VIEW, startActivity throws
                // ActivityNotFoundException; catching and logging it turns the click into a no-op.
                try {
                    activity1.startActivity(intent0);
                    return;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                String tag1 = AboutPageActivity.tag;
                intent0 = new Intent("android.intent.action.VIEW");
                intent0.setData(Uri.parse(com.bumptech.glide.c_2.B(this.activity)));
                activity1 = this.activity;
                try {
                    activity1.startActivity(intent0);
                    return;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
            case 2:
                String tag2 = AboutPageActivity.tag;
                intent0 = new Intent("android.intent.action.VIEW");
                intent0.setData(Uri.parse(com.bumptech.glide.c_2.C(this.activity, "Full", "LGLPriv")));
                activity1 = this.activity;
                try {
                    activity1.startActivity(intent0);
                    return;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
            case 3:
                String tag3 = AboutPageActivity.tag;
                intent0 = new Intent(this.activity, ThirdPartyLicenseActivity.class);
                intent0.addCategory(this.activity.getPackageName());
                this.activity.startActivity(intent0);
                return;
            case 4:
                // The count never resets with time, so ten taps over any period open the dialog:
                // the tenth tap resets it to 0 and shows the dialog, and the eleventh starts again
                // at 1.
                this.activity.tapCount++;
                if (this.activity.tapCount >= 10) {
                    this.activity.tapCount = 0;
                    View layout = LayoutInflater.from(this.activity).inflate(R.layout.dialog_confirm_pwd, null);
                    EditText password = (EditText) layout.findViewById(R.id.edit_password);
                    DialogBuilder builder = new DialogBuilder(this.activity);
                    builder.setTitle(R.string.confirm);
                    builder.customView = layout;
                    builder.autoDismiss = false;
                    builder.setNegativeButton(R.string.cancel, new com.pelsavio.socialprivacyscanner.view.CancelClickListener(7));
                    builder.setPositiveButton(R.string.ok, new com.google.android.exoplayer2.ui.PasswordDialogOkListener(1, this.activity, password));
                    Dialog dialog = builder.create();
                    // The show listener, key listener and OK listener all receive the same
                    // password field, so they act on one input.
                    dialog.setOnShowListener(new AboutPageShowListener(this.activity, password));
                    dialog.setOnKeyListener(new AboutPageKeyListener(this.activity, password));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
                break;
            default:
                String tag4 = AboutPageActivity.tag;
                long currentTime = System.currentTimeMillis();
                // A tap counts only if it comes under 500 ms after the previous one. With a long
                // gap before taps at 0, 300, 700, 1100 and 1500 ms, the first tap resets the count
                // to 0 and the next four make it 1, 2, 3 and 4. At 4 the count resets and the
                // permissions screen opens.
                if (currentTime - this.activity.lastTapTime < 500L) {
                    this.activity.permissionTapCount++;
                    if (this.activity.permissionTapCount >= 4) {
                        this.activity.permissionTapCount = 0;
                        Intent intent = new Intent(this.activity, AllowPermissionsActivity.class);
                        intent.putExtra("is_source", "from_grant_all");
                        this.activity.startActivity(intent);

                    }
                } else {
                    this.activity.permissionTapCount = 0;
                }

                // This is stored after both branches, so each gap is measured from the immediately
                // preceding tap.
                this.activity.lastTapTime = currentTime;
        }
    }
}
