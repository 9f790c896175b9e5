/*
 * Shows a title-less screen from the enable_up_alert layout whose OK button hands its clicks to a
 * ClickHandler built with mode 11, wrapped in a DebouncedClickListener.
 */
package com.pelsavio.tmmssuite.consumer.antitheft.uninstallprotection;

import android.os.Bundle;
import android.view.Window;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import app.ui.click.ClickHandler;

import app.ui.click2.DebouncedClickListener;

public class EnableAlertDialog extends TrackedActivity{

    public static final int DEFAULT_CODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // No-title must be requested before any content is set, hence before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enable_up_alert);
        findViewById(R.id.btn_ok).setOnClickListener(new DebouncedClickListener(new ClickHandler(this, 11)));
    }

}
