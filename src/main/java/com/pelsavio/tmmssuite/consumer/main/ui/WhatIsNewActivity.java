/*
 * Dialog-style screen that shows the current what's-new text and closes on its OK button. onCreate
 * inflates the layout and checks that four required views are present. It then fills the content
 * from ABTest, widens the window to 90% of the display and records a show event.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.ABTest;
import com.pelsavio.tmmssuite.tracker.BaseActivity;
import com.pelsavio.tmmssuite.tracker.FireBaseTracker;

import app.AppContextHolder;
import app.Utils;

public class WhatIsNewActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Utils.logSevereTagged("WhatIsNewActivity", "onCreate");
        View rootView = this.getLayoutInflater().inflate(R.layout.activity_what_is_new, null, false);
        // id always holds the last view requested, so when a call returns null the exception names
        // that view; if btn_ok is found but img_whats_new is not, the message names img_whats_new.
        int id = R.id.btn_ok;
        TextView btnOk = (TextView) com.bumptech.glide.e_2.c(id, rootView);
        if (btnOk != null) {
            id = R.id.img_whats_new;
            ImageView imageWhatsNew = (ImageView) com.bumptech.glide.e_2.c(id, rootView);
            if (imageWhatsNew != null) {
                id = R.id.whats_new_content;
                TextView whatsNewContent = (TextView) com.bumptech.glide.e_2.c(id, rootView);
                if (whatsNewContent != null) {
                    id = R.id.whats_new_title;
                    TextView whatsNewTitle = (TextView) com.bumptech.glide.e_2.c(id, rootView);
                    if (whatsNewTitle != null) {
                        // The cast requires the layout's root view to be a LinearLayout.
                        this.setContentView((LinearLayout) rootView);
                        String content = ABTest.getWhatsNewContent();
                        whatsNewContent.setText(content);
                        DisplayMetrics dm = this.getResources().getDisplayMetrics();
                        WindowManager.LayoutParams params = getWindow().getAttributes();
                        // The width is 90% of the display width in pixels, truncated, so 1080 px
                        // gives 972; the height is left unchanged.
                        params.width = (int) (dm.widthPixels * 0.9);
                        this.getWindow().setAttributes(params);
                        FireBaseTracker.getInstance(AppContextHolder.appContext).trackWhatsNewDialogShow();
                        return;
                    }
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            WhatIsNewActivity.this.finish();
        }
    }
}
