/*
 * Puts an uninstall-protection path behind the password screen. check() starts this activity in a
 * new task. onCreate then does one of three things: it finishes at once, it calls t_2.m and
 * finishes when AppSettings reports disabled, or it launches PasswordCheckActivity and publishes
 * itself in the static instance field. The password screen's result code then decides whether to
 * call t_2.m, retry, or just close, and onDestroy clears instance.
 */
package com.pelsavio.tmmssuite.consumer.antitheft.uninstallprotection;

import app.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.work.t_2;

import com.pelsavio.tmmssuite.password.ui.PasswordCheckActivity;

import app.config.AppUtils;

import settings.AppSettings;

public class UninstallCheckWrapper extends Activity {

    public static UninstallCheckWrapper instance;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Utils.logSevereTagged("onActivityResult", "check resultCode" + String.valueOf(resultCode));
        // Only resultCode is examined, never requestCode. 100 calls t_2.m and then closes, 101
        // reopens the password screen, and every other code, including RESULT_OK and
        // RESULT_CANCELED, just closes.
        switch (resultCode) {
            case 100:
                t_2.m(this);
                finish();
                return;
            case 101:
                startPasswordCheck();
                return;
            default:
                finish();
                return;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        AppUtils.setupWindow(this);
        if (!t_2.i(this)) {
            finish();
        } else if (!AppSettings.isEnabled()) {
            t_2.m(this);
            finish();
        } else {
            startPasswordCheck();
            // Not assigned on the branches that finish during onCreate.
            instance = this;
        }
    }

    public final void startPasswordCheck() {
        Intent iPassword = new Intent(this, PasswordCheckActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("uninstall", 2);
        iPassword.putExtras(bundle);
        iPassword.addFlags(8388608);
        startActivityForResult(iPassword, 1);
    }

    /**
     * The device administrator is being disabled (TMMSDeviceAdminReceiver posts DisableCheckTask):
     * uninstall protection asks for the password first.
     */
    public static void check(Context context) {
        Intent intent = new Intent(context, UninstallCheckWrapper.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
