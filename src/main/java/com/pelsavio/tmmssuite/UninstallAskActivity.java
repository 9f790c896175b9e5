package com.pelsavio.tmmssuite;

import android.os.Bundle;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.BaseActivity;

import app.remoteconfig.CancelClickListener;
import app.remoteconfig.UninstallClickListener;

/**
 * Asks to uninstall the earlier edition of the app still on the device.
 */
public class UninstallAskActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uninstall_ask);
        findViewById(R.id.btn_uninstall_ask_ok).setOnClickListener(new UninstallClickListener(this));
        findViewById(R.id.btn_uninstall_ask_cancel).setOnClickListener(new CancelClickListener(this));
    }
}
