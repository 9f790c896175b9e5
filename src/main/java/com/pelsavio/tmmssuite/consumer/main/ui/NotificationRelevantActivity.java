/*
 * Shows a dialog-style screen that asks whether notifications are relevant to the user and records
 * the answer. onCreate inflates the layout, requires every listed child view to be present and
 * throws if one is missing, then sets the content from a binding built from those views. onClick
 * saves the choice as a boolean under "notification_relevant_user" in AppPrefs.mmkv, reports it to
 * FireBaseTracker with the source "dialog", and closes the screen. NotificationSettingsActivity
 * reads the same key, with false as its default, to set its matching checkbox.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.AppContextHolder;
import app.Utils;
import app.binding.ActivityNotificationCenterBinding;
import com.bumptech.glide.e_2;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.BaseActivity;
import com.pelsavio.tmmssuite.tracker.FireBaseTracker;
import prefs.AppPrefs;

public class NotificationRelevantActivity extends BaseActivity {
    /**
     * OK stores true and Cancel stores false; both then fall through to finish(). A click from any
     * other view id returns early, so the screen stays open and nothing is stored or tracked.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.btn_cancel) {
            if (id != R.id.btn_ok) {
                return;
            }
            AppPrefs.mmkv.putBoolean("notification_relevant_user", true);
            FireBaseTracker.getInstance(AppContextHolder.context).trackNotificationRelevant("dialog", true);
        } else {
            AppPrefs.mmkv.putBoolean("notification_relevant_user", false);
            FireBaseTracker.getInstance(AppContextHolder.context).trackNotificationRelevant("dialog", false);
        }
        finish();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // The window feature is requested before super.onCreate and before setContentView, because
        // Android rejects feature requests once content has been set.
        requestWindowFeature(1);
        super.onCreate(bundle);
        Utils.debug("NotificationRelevantUserActivity", "onCreate");
        View view = getLayoutInflater().inflate(R.layout.activity_notification_relevant, null, false);
        // Tracks the id of the view being looked up, for the error message if it is missing
        int missingId = R.id.btn_cancel;
        // Each lookup runs only if the previous one returned a view, so the first null result
        // stops the chain. setContentView is reached only when all eight views were found.
        TextView cancelButton = (TextView) e_2.c(R.id.btn_cancel, view);
        if (cancelButton != null) {
            missingId = R.id.btn_ok;
            TextView okButton = (TextView) e_2.c(R.id.btn_ok, view);
            if (okButton != null) {
                missingId = R.id.content_1;
                RelativeLayout content = (RelativeLayout) e_2.c(R.id.content_1, view);
                if (content != null) {
                    missingId = R.id.content_layout;
                    RelativeLayout contentLayout = (RelativeLayout) e_2.c(R.id.content_layout, view);
                    if (contentLayout != null) {
                        missingId = com.appsflyer.R.id.image;
                        ImageView image = (ImageView) e_2.c(com.appsflyer.R.id.image, view);
                        if (image != null) {
                            missingId = R.id.sub_title;
                            TextView subTitle = (TextView) e_2.c(R.id.sub_title, view);
                            if (subTitle != null) {
                                missingId = com.appsflyer.R.id.title;
                                TextView title = (TextView) e_2.c(com.appsflyer.R.id.title, view);
                                if (title != null) {
                                    missingId = R.id.title_layout;
                                    RelativeLayout titleLayout = (RelativeLayout) e_2.c(R.id.title_layout, view);
                                    if (titleLayout != null) {
                                        setContentView(new ActivityNotificationCenterBinding((RelativeLayout) view,
                                                cancelButton, okButton, content, contentLayout, image, subTitle,
                                                title, titleLayout, 8).getRoot());
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // missingId was set just before the failing lookup, so it names the view that came back
        // null. For example, if the btn_ok lookup returns null, the message names btn_ok.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
