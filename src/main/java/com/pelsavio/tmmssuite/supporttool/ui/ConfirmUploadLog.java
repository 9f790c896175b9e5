/*
 * Shows a title-less confirmation dialog whose cancel and OK buttons call CancelUploadListener and
 * ConfirmUploadListener, each wrapped in DebouncedClickListener and given this activity. It
 * extends BaseActivity, so notification-click extras and resume tracking are handled there.
 */
package com.pelsavio.tmmssuite.supporttool.ui;

import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.BaseActivity;

import upload.CancelUploadListener;

import upload.ConfirmUploadListener;

import app.security.SecurityUtils;

import app.config.AppUtils;

import app.ui.click2.DebouncedClickListener;

public class ConfirmUploadLog extends BaseActivity
{
    private static final String TAG = SecurityUtils.getLogTag(ConfirmUploadLog.class);

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // FEATURE_NO_TITLE must be requested before any content is added, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        AppUtils.initWindow(this);
        setContentView(R.layout.confirm_upload_dialog);
        ((Button) findViewById(R.id.btn_license_expire_cancel)).setOnClickListener(new DebouncedClickListener(new CancelUploadListener(this)));
        ((Button) findViewById(R.id.btn_license_expire_ok)).setOnClickListener(new DebouncedClickListener(new ConfirmUploadListener(this)));
    }
}
