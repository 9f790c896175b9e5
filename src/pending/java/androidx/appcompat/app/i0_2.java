package androidx.appcompat.app;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelsavio.appreport.activity.ReportDetailWtpActivity;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.antitheft.ui.EditDeviceNameActivity;
import com.pelsavio.tmmssuite.consumer.antitheft.ui.LockScreenActivity;
import com.pelsavio.tmmssuite.consumer.antitheft.ui.ScreamActivity;

import app.Utils;
import app.repack.AlarmScheduler;
import billing.BillingSecurityManager;

/**
 * The broadcast receivers of the screens and services, told apart by their case number: each
 * handles the result broadcasts its owner registered it for.
 */
public final class i0_2 extends BroadcastReceiver {

    /** Case of the receivers made with their owner only (scream stop, closing system dialogs). */
    private static final int SINGLE = -1;

    public final Object owner;
    public final int caseId;

    public i0_2(Object owner, int caseId) {
        this.owner = owner;
        this.caseId = caseId;
    }

    public i0_2(Object owner) {
        this(owner, SINGLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        switch (caseId) {
            case SINGLE:
                if (owner instanceof ScreamActivity) {
                    // "tmms.action.SCREAM_STOP": the device was unlocked, the scream ends.
                    ((ScreamActivity) owner).finish();
                } else if (owner instanceof BillingSecurityManager) {
                    // Home or recent apps pressed while pay guard watches a banking app.
                    ((BillingSecurityManager) owner).onCloseSystemDialogs(intent.getStringExtra("reason"));
                }
                return;
            case 5:
                // The VPN's state changed: the alert bar tells again whether protection is on.
                ((ReportDetailWtpActivity) owner).updateAlertBar();
                return;
            case 8: {
                // The alarm of the scheduled timer went off: run what was scheduled.
                Object callback = ((AlarmScheduler) owner).callback;
                if (callback instanceof Runnable) {
                    ((Runnable) callback).run();
                }
                return;
            }
            case 11:
                onDeviceNameUpdated((EditDeviceNameActivity) owner, action);
                return;
            case 12: {
                // Result of sending the security key by mail.
                LockScreenActivity activity = (LockScreenActivity) owner;
                activity.hidePopupDialog();
                activity.showToast(activity.getString("com.pelsavio.tmmssuite.RetrieveSuperKeyRequest.succ".equals(action)
                        ? R.string.send_super_key_success : R.string.network_error_send_super_key));
                return;
            }
            default:
                Utils.logWarningTagged("Receiver", "no handler for case " + caseId + ": " + action);
        }
    }

    private static void onDeviceNameUpdated(EditDeviceNameActivity activity, String action) {
        ProgressDialog dialog = activity.progressDialog;
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
            }
            activity.progressDialog = null;
        }
        if ("com.pelsavio.tmmssuite.UpdateDeviceInfoRequest.succ".equals(action)) {
            activity.finish();
        } else {
            activity.showDialog(10031);
        }
    }
}
