/*
 * Dialog-style screen showing a what's-new message with a tappable link, closed by its OK button.
 * onCreate fills the landedor_whats_new_content format with a helper's string and renders the
 * result as HTML. It then sets the window to 90% of the display width and records a show event.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.BaseActivity;
import com.pelsavio.tmmssuite.tracker.FireBaseTracker;

import app.AppContextHolder;
import app.Utils;

public class WhatIsNewActivityLandedor extends BaseActivity {

    public TextView contentView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Utils.logSevereTagged("WhatIsNewActivity", "onCreate");
        setContentView(R.layout.activity_what_is_new_landedor);

        contentView = (TextView) findViewById(R.id.whats_new_content);
        TextView btnOk = (TextView) findViewById(R.id.btn_ok);

        String clickPlaceholder = getString(R.string.landedor_whats_new_content);
        String clickLink = com.bumptech.glide.c_2.C(this, "Full", "LandeDor");
        // The helper's string fills the format's placeholder before Html.fromHtml parses the whole
        // result, so markup from either part becomes styling or links.
        String content = String.format(clickPlaceholder, clickLink);
        contentView.setText(Html.fromHtml(content));
        // Without LinkMovementMethod the links would render but not respond to taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        DisplayMetrics dm = getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Truncated to whole pixels, so a 720 px display gives 648.
        params.width = (int) (dm.widthPixels * 0.9);
        getWindow().setAttributes(params);
        FireBaseTracker.getInstance(AppContextHolder.appContext).trackWhatsNewLandedorDialogShow();
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            finish();
        }
    }
}
