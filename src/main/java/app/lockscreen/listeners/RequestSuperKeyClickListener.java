/*
 * Handles a request for the security key from the lock screen. When OIDC is enabled it first shows
 * an input dialog; its cancel button dismisses the dialog, and its OK button is wired to AppUtil
 * with the input field. In every case it then asks NetworkJobManager to retrieve the super key, or
 * shows a toast instead if the last request was 30 seconds or less ago, and finally hides the
 * activity's popup dialog.
 */
package app.lockscreen.listeners;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.auth.AppAuthUtils;
import app.ui.click2.DebouncedClickListener;
import dialog.AlertDialogBuilder;
import android.app.AlertDialog;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.antitheft.ui.LockScreenActivity;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.uicomponent.EditTextDisableAutofill;

public final class RequestSuperKeyClickListener implements View.OnClickListener {

    public final LockScreenActivity activity;

    public RequestSuperKeyClickListener(LockScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (AppAuthUtils.isOidcEnabled()) {

            LockScreenActivity lockScreen = this.activity;
            String tag = LockScreenActivity.TAG;
            final LockScreenActivity context = lockScreen;
            // Inflated with a null root because the view becomes the dialog's content, not the
            // child of an existing parent.
            View sendSuperKeyDialog = LayoutInflater.from(context).inflate(R.layout.security_key_input_dialog, null);
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(context);
            alertDialogBuilder.contentView = sendSuperKeyDialog;
            AlertDialog lockScreenSendSuperKeyDialogFinal = alertDialogBuilder.create();

            EditTextDisableAutofill sendSuperKeyDialogEditText = (EditTextDisableAutofill) sendSuperKeyDialog.findViewById(R.id.security_key_input_edittext);

            LinearLayout cancelBtn = (LinearLayout) sendSuperKeyDialog.findViewById(R.id.input_dialog_button_cancel);
            LinearLayout okBtn = (LinearLayout) sendSuperKeyDialog.findViewById(R.id.input_dialog_button_ok);
            cancelBtn.setOnClickListener(new DebouncedClickListener(new DialogDismissClickListener(lockScreenSendSuperKeyDialogFinal)));
            okBtn.setOnClickListener(new DebouncedClickListener(new AppUtil(context, sendSuperKeyDialogEditText)));

            lockScreenSendSuperKeyDialogFinal.show();
        }
        LockScreenActivity lockScreenActivity = this.activity;
        String tag = LockScreenActivity.TAG;
        // Locking on the activity makes the read and update of the static lastSyncTime one step
        // for callers that lock the same activity.
        synchronized (lockScreenActivity) {
            long currentTimeMillis = System.currentTimeMillis();
            // Requests within 30 seconds of the previous one are rejected.
            if (Math.abs(currentTimeMillis - LockScreenActivity.lastSyncTime) <= 30000L) {
                lockScreenActivity.showToast(lockScreenActivity.getString(R.string.send_super_key_too_frequent));
            } else {
                LockScreenActivity.lastSyncTime = currentTimeMillis;
                NetworkJobManager.getInstance(lockScreenActivity).startRetriveSuperKey(false);
            }
        }
        this.activity.hidePopupDialog();
    }
}
