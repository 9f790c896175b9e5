/*
 * Shows a non-cancelable, indeterminate wait dialog over the given activity together with a
 * ProgressTimer, and dismiss tears both down. The web clients call dismiss when a page finishes or
 * fails. show creates a new dialog only if none is showing at the time.
 */
package app.remoteconfig;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.CountDownTimer;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import app.listener.DialogCancelListener;
import app.listener.KeyEventListener;
import timer.ProgressTimer;

public final class ProgressHelper {
    public Activity activity = null;
    public ProgressDialog progressDialog = null;
    public CountDownTimer timer = null;

    public final void dismiss() {
        // Each teardown step swallows exceptions, so dismiss can be called repeatedly and after
        // the dialog is gone; the dialog reference stays set if dismissing it throws.
        Dialog dialog = this.progressDialog;
        if (dialog != null && dialog.isShowing()) {
            try {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            } catch (Exception unused) {
            }
        }
        try {
            CountDownTimer countDownTimer = this.timer;
            if (countDownTimer != null) {
                countDownTimer.cancel();
                this.timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void show() {
        // A new timer is created and started on every call, even when the dialog is already on
        // screen.
        this.timer = new ProgressTimer(this, 300000, 3, 500L);
        this.timer.start();
        Dialog dialog = this.progressDialog;
        if (dialog == null || !dialog.isShowing()) {
            ProgressDialog progressDialog = new ProgressDialog(this.activity);
            this.progressDialog = progressDialog;
            progressDialog.setMessage(this.activity.getResources().getString(R.string.wait));
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setOnKeyListener(new KeyEventListener(this, 2));
            this.progressDialog.setOnCancelListener(new DialogCancelListener(this, 3));
            try {
                this.progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ProgressHelper(Activity activity) {
        this.activity = activity;
    }
}
