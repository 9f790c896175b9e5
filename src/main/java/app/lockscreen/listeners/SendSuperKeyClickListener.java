/*
 * Turns the lock screen service's panel into a titled confirmation dialog for sending the security
 * key, after tracking a Firebase event. It shows and hides the same parts as the debug log dialog,
 * fills in the super key title and content strings, and wires OK to BoostProgress and cancel to
 * CancelSuperKeyClickListener, both debounced.
 */
package app.lockscreen.listeners;

import android.view.View;

import app.ui.click2.DebouncedClickListener;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.antitheft.ui.LockScreenUIService;
import com.pelsavio.tmmssuite.tracker.FireBaseTracker;

public final class SendSuperKeyClickListener implements View.OnClickListener {

    public final LockScreenUIService service;

    public SendSuperKeyClickListener(LockScreenUIService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        LockScreenUIService service = this.service;
        FireBaseTracker.getInstance(service.getApplicationContext()).trackLDPSendSecurityKey();
        service.dialogMask.setVisibility(View.VISIBLE);
        service.unlockPanel.setVisibility(View.GONE);
        service.dialogPanel.setVisibility(View.VISIBLE);
        service.dialogContent.setVisibility(View.VISIBLE);
        service.inputArea.setVisibility(View.GONE);
        service.dialogTitle.setVisibility(View.VISIBLE);
        service.dialogTitleDivider.setVisibility(View.VISIBLE);
        service.dialogMessage.setVisibility(View.VISIBLE);
        service.dialogBackButton.setVisibility(View.GONE);
        service.dialogButtonBar.setVisibility(View.VISIBLE);
        service.dialogTitle.setText(service.getString(R.string.send_super_key_dialog_title));
        service.dialogMessage.setText(service.getString(R.string.send_super_key_dialog_content));
        service.extraInfoView.setVisibility(View.GONE);
        // The shared OK and cancel buttons get new listeners here, replacing those of whichever
        // dialog used them last, so what OK does depends on which panel was opened most recently.
        service.dialogOkButton.setOnClickListener(new DebouncedClickListener(new BoostProgress(service)));
        service.dialogCancelButton.setOnClickListener(new DebouncedClickListener(new CancelSuperKeyClickListener(service)));
    }
}
