/*
 * Turns the lock screen service's in-window panel into a titled confirmation dialog about sending
 * the debug log. It hides the unlock form, input area, back button and extra info, and shows the
 * title, message and OK/cancel button bar. The title and message are filled from string resources,
 * and OK is wired to ConfirmDebugLogClickListener and cancel to CancelDebugLogClickListener, each
 * wrapped in DebouncedClickListener.
 */
package app.lockscreen.listeners;

import android.view.View;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.antitheft.ui.LockScreenUIService;

import app.ui.click2.DebouncedClickListener;

public final class SendDebugLogClickListener implements View.OnClickListener {

    public final LockScreenUIService service;

    public SendDebugLogClickListener(LockScreenUIService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        LockScreenUIService service = this.service;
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
        service.dialogTitle.setText(service.getString(R.string.send_debug_log_alert_dialog_title));
        service.dialogMessage.setText(service.getString(R.string.send_debug_log_alert_dialog_message));
        service.extraInfoView.setVisibility(View.GONE);
        // The listeners are replaced on each click because the same OK and cancel buttons also
        // serve other panel dialogs, such as the super key one.
        service.dialogOkButton.setOnClickListener(new DebouncedClickListener(new ConfirmDebugLogClickListener(service)));
        service.dialogCancelButton.setOnClickListener(new DebouncedClickListener(new CancelDebugLogClickListener(service)));
    }
}
