/*
 * Shows a title-less screen from the manage_space_dialog layout, lets AppUtils.setupWindow adjust
 * the window once content exists, and sends close-button clicks to a CloseAction bound to this
 * activity.
 */
package com.pelsavio.tmmssuite.consumer.antitheft.uninstallprotection;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import app.config.AppUtils;

import app.ui.click2.DebouncedClickListener;

import managespace.CloseAction;

public class ManageSpace extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Window features cannot be requested after content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_space_dialog);
        AppUtils.setupWindow(this);
        Button close_button = (Button) findViewById(R.id.close_button);
        close_button.setOnClickListener(new DebouncedClickListener(new CloseAction(this)));
    }
}
