/*
 * Switches the lock screen service's in-window panel from the unlock form to a message-only dialog
 * about resetting the password, after tracking a Firebase event. Each panel part has its
 * visibility set, with the title, input area, button bar and extra info hidden and the back button
 * shown. The message is then filled, and the back button gets a debounced RetryClickListener that
 * resets the lock screen.
 */
package app.lockscreen.listeners;

import android.view.View;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.antitheft.ui.LockScreenUIService;
import com.pelsavio.tmmssuite.service.ServiceUtil;
import com.pelsavio.tmmssuite.tracker.FireBaseTracker;

import app.ui.click2.DebouncedClickListener;

public final class ForgetPasswordClickListener implements View.OnClickListener {

    public final LockScreenUIService service;

    public ForgetPasswordClickListener(LockScreenUIService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        LockScreenUIService service = this.service;
        FireBaseTracker.getInstance(service.getApplicationContext()).trackLDPForgetPassword();
        service.dialogMask.setVisibility(View.VISIBLE);
        service.unlockPanel.setVisibility(View.GONE);
        service.dialogPanel.setVisibility(View.VISIBLE);
        service.dialogContent.setVisibility(View.VISIBLE);
        service.inputArea.setVisibility(View.GONE);
        service.dialogTitle.setVisibility(View.GONE);
        service.dialogTitleDivider.setVisibility(View.GONE);
        service.dialogMessage.setVisibility(View.VISIBLE);
        service.dialogBackButton.setVisibility(View.VISIBLE);
        service.dialogButtonBar.setVisibility(View.GONE);
        service.extraInfoView.setVisibility(View.GONE);
        // The hint string is used as a format pattern whose argument is the account page URL that
        // ServiceUtil.getMyAccountUrl returns for false.
        String url = String.format(service.getString(R.string.forget_password_hint), ServiceUtil.getMyAccountUrl(service, false));
        service.dialogMessage.setText(url);
        service.dialogBackButton.setOnClickListener(new DebouncedClickListener(new RetryClickListener(service)));
    }
}
