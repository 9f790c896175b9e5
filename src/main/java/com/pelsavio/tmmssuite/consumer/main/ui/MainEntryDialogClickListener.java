/*
 * Handles dialog buttons for the main entry, with the constructor mode choosing the action: accept
 * the help-improve prompt, open a web address built from fixed arguments, or pass the entry's
 * pending package to AppUtils.handlePackage.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.tencent.mmkv.MMKV;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.CommonWebView;

import app.config.AppUtils;
import prefs.AppPrefs;

public final class MainEntryDialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final TmmsSuiteComMainEntry entry;

    public MainEntryDialogClickListener(TmmsSuiteComMainEntry entry, int index) {
        this.mode = index;
        this.entry = entry;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int a = mode;
        TmmsSuiteComMainEntry instance = entry;
        switch (a) {
            case 0: {
                MMKV mmkv = AppPrefs.mmkv;
                // Records consent and sets the shown counter straight to 2, whatever it was
                // before. The toast duration of 1 is Toast.LENGTH_LONG.
                mmkv.putBoolean("help_improve_tmms", true);
                mmkv.putInt("help_improve_poped_times", 2);
                dialogInterface.dismiss();
                Toast.makeText(instance.getApplicationContext(), instance.getString(R.string.help_improve_toast), 1).show();
                return;
            }

            case 1: {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(com.bumptech.glide.c_2.C(instance, "Full", "PKGCONFLICT")));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If no activity can take the view intent, the same address opens in the app's own
                // CommonWebView, titled with the app name.
                try {
                    instance.startActivity(intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                    CommonWebView.open(instance, instance.getResources().getString(com.pelsavio.trendvpn.R.string.app_name),
                            com.bumptech.glide.c_2.C(instance, "Full", "PKGCONFLICT"));
                }
                return;
            }

            // Any mode other than 0 or 1 lands here.
            default:
                AppUtils.handlePackage(instance, instance.pendingPackage);
                return;
        }
    }
}
