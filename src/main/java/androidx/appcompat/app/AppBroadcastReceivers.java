/*
 * One BroadcastReceiver class serves many owners. The constructor stores an owner and a case
 * number, and onReceive casts the owner to the type of its case and passes the action to it or to
 * a static helper. Results come as actions ending in .succ or .erro, and most handlers compare
 * against one of them to choose between going on and showing an error dialog. Receivers built with
 * only an owner get case -1 and branch on the owner's runtime type instead. Case and owner must
 * match, because a wrong pair throws ClassCastException on the first broadcast.
 */
package androidx.appcompat.app;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import android.view.View;

import com.pelsavio.appreport.activity.ReportDetailWtpActivity;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.antitheft.ui.EditDeviceNameActivity;
import com.pelsavio.tmmssuite.consumer.antitheft.ui.LostDeviceProtectionActivity;
import com.pelsavio.tmmssuite.consumer.createaccount.ui.CreateAccountBaseInfoPageActivity;
import com.pelsavio.tmmssuite.consumer.createaccount.ui.CreateAccountPwdPageActivity;
import com.pelsavio.tmmssuite.consumer.createaccount.ui.SetUpAccountDialog;
import com.pelsavio.tmmssuite.consumer.createaccount.ui.SetUpAccountPageActivity;
import com.pelsavio.tmmssuite.consumer.login.ui.WelcomeActivity;
import com.pelsavio.tmmssuite.consumer.main.ui.CredentialLoginHelper;
import com.pelsavio.tmmssuite.consumer.main.ui.CustomizedSettingsController;
import com.pelsavio.tmmssuite.consumer.main.ui.ExtendProtection;
import com.pelsavio.tmmssuite.consumer.main.ui.TmmsSuiteComMainEntry;
import com.pelsavio.tmmssuite.consumer.main.ui.TransferLicense;
import com.pelsavio.tmmssuite.service.JobResult;
import com.pelsavio.tmmssuite.service.NetworkCommunicationService;
import com.pelsavio.tmmssuite.service.ProductInfoItem;
import com.pelsavio.tmmssuite.consumer.antitheft.ui.LockScreenActivity;
import com.pelsavio.tmmssuite.consumer.antitheft.ui.ScreamActivity;

import java.util.Collection;

import app.Utils;
import app.accountsetup.AccountInfo;
import app.repack.AlarmScheduler;
import app.scan.check.AppCheckManager;

/**
 * The broadcast receivers of the screens and services, told apart by their case number: each
 * handles the result broadcasts its owner registered it for.
 */
public final class AppBroadcastReceivers extends BroadcastReceiver {

    /** Case of the receivers made with their owner only (scream stop, closing system dialogs). */
    private static final int SINGLE = -1;

    /**
     * A strong reference, so the owner stays reachable for as long as this receiver is.
     */
    public final Object owner;
    /**
     * Chooses the branch of onReceive and has to agree with the runtime type of owner.
     */
    public final int caseId;

    public AppBroadcastReceivers(Object owner, int caseId) {
        this.owner = owner;
        this.caseId = caseId;
    }

    /**
     * For receivers whose branch depends only on the owner's type.
     */
    public AppBroadcastReceivers(Object owner) {
        this(owner, SINGLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent, or one without an action, is ignored, so every handler below can assume a
        // non-null action.
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        switch (caseId) {
            case SINGLE:
                // The instanceof checks let case -1 ignore an owner of any other type instead of
                // failing a cast.
                if (owner instanceof ScreamActivity) {
                    // "tmms.action.SCREAM_STOP": the device was unlocked, the scream ends.
                    ((ScreamActivity) owner).finish();
                } else if (owner instanceof AppCheckManager) {
                    // Home or recent apps pressed while pay guard watches a banking app: the app
                    // in front is forgotten, so coming back to it starts a new check.
                    String reason = intent.getStringExtra("reason");
                    // Only these two reasons clear the account. Any other reason, or a missing
                    // extra, leaves it as it is, and putting the constant first means a null extra
                    // needs no check.
                    if ("homekey".equals(reason) || "recentapps".equals(reason)) {
                        ((AppCheckManager) owner).expectedAccount = "";
                    }
                }
                return;
            case 5:
                // The VPN's state changed: the alert bar tells again whether protection is on.
                ((ReportDetailWtpActivity) owner).updateAlertBar();
                return;
            case 8: {
                // The alarm of the scheduled timer went off: run what was scheduled.
                Object callback = ((AlarmScheduler) owner).callback;
                // Only a Runnable callback is run, inline on the thread that delivers the
                // broadcast. Null or any other type is skipped.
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
                // The popup is hidden for every outcome. Only the exact .succ action gets the
                // success text, so any other action shows the network error.
                activity.hidePopupDialog();
                activity.showToast(activity.getString("com.pelsavio.tmmssuite.RetrieveSuperKeyRequest.succ".equals(action)
                        ? R.string.send_super_key_success : R.string.network_error_send_super_key));
                return;
            }
            case 15:
                onLostDeviceLogin((LostDeviceProtectionActivity) owner, action);
                return;
            case 17:
                onAccountChecked((CreateAccountBaseInfoPageActivity) owner, intent, action);
                return;
            case 18:
                onAccountRegistered((CreateAccountPwdPageActivity) owner, action);
                return;
            case 19: {
                // Sign-in from the set-up dialog: the credential of the client token was found.
                SetUpAccountDialog dialog = (SetUpAccountDialog) owner;
                // Only the token error keeps the dialog open and shows its error dialog. Every
                // other action finishes it as done.
                dialog.dismissProgress();
                if ("com.pelsavio.tmmssuite.GenerateAccessTokenRequest.erro".equals(action)) {
                    dialog.showDialog(1016);
                } else {
                    dialog.finish();
                }
                return;
            }
            case 20: {
                // Follows the same rule as case 19, for the page form of account setup.
                SetUpAccountPageActivity page = (SetUpAccountPageActivity) owner;
                page.dismissProgressDialog();
                if ("com.pelsavio.tmmssuite.GenerateAccessTokenRequest.erro".equals(action)) {
                    page.showDialog(1016);
                } else {
                    page.finish();
                }
                return;
            }
            case 22:
                onWelcomeSignIn((WelcomeActivity) owner, action);
                return;
            case 23: {
                // The settings' account rows follow a sign-in or a new account.
                CustomizedSettingsController controller = (CustomizedSettingsController) owner;
                // The dialog is dismissed if present, and an exception from dismiss is swallowed.
                // The field is then cleared so a later result does not dismiss it again.
                ProgressDialog dialog = controller.progressDialog;
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ignored) {
                    }
                    controller.progressDialog = null;
                }
                // The refresh runs even when no progress dialog was showing.
                controller.refresh();
                return;
            }
            case 24:
                onExtendProtectionResult((ExtendProtection) owner, intent, action);
                return;
            case 25: {
                // Result of the credential query of the start-trial sign-in.
                CredentialLoginHelper helper = (CredentialLoginHelper) owner;
                helper.dismissProgressDialog();
                // The action is never checked here, so pendingAction goes back to -1 after success
                // and error alike.
                helper.pendingAction = -1;
                return;
            }
            case 26: {
                // The main screen's sign-in with an access token failed.
                TmmsSuiteComMainEntry entry = (TmmsSuiteComMainEntry) owner;
                // mainUIHelper may be null, so the progress dialog is dismissed only when it
                // exists. The error dialog is shown whatever the action.
                if (entry.mainUIHelper != null) {
                    entry.mainUIHelper.dismissProgressDialog();
                }
                entry.showDialog(1010);
                return;
            }
            case 27:
                onTransferLicenseResult((TransferLicense) owner, intent, action);
                return;
            default:
                // An unknown case only logs its number and action and does nothing else.
                Utils.logWarningTagged("Receiver", "no handler for case " + caseId + ": " + action);
        }
    }

    /** Signed in (or an account was made) from the lost device page: its pages can be used. */
    private static void onLostDeviceLogin(LostDeviceProtectionActivity activity, String action) {
        // Uses the same pattern as the other handlers: dismiss the dialog if present, ignore a
        // failing dismiss, then clear the field.
        ProgressDialog dialog = activity.progressDialog;
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
            }
            activity.progressDialog = null;
        }
        // Only the token error shows the error dialog. Any other action counts as success and
        // makes the page's children clickable.
        if ("com.pelsavio.tmmssuite.GenerateAccessTokenRequest.erro".equals(action)) {
            activity.showDialog(1016);
        } else {
            activity.enableChildClicks();
        }
    }

    /**
     * Whether the email of the new account is free: a free one goes on to the password page, a
     * taken one asks the user to sign in instead.
     */
    private static void onAccountChecked(CreateAccountBaseInfoPageActivity activity, Intent intent, String action) {
        // The progress dialog is dismissed first, whatever the action.
        CreateAccountBaseInfoPageActivity.dismissProgressDialog(activity);
        switch (action) {
            case "com.pelsavio.tmmssuite.start.ExtCheckAccountExistRequest.succ": {
                JobResult result = JobResult.getJobResult(intent.getExtras());
                // result.result is TRUE when the email is already registered. A null result, FALSE
                // or a non-Boolean value all count as free and go on.
                if (result != null && Boolean.TRUE.equals(result.result)) {
                    activity.emailErrorView.setText(R.string.create_account_email_registered);
                    activity.signInHintView.setVisibility(View.VISIBLE);
                    return;
                }
                AccountInfo info = new AccountInfo();
                // The fields gathered on this page travel to the password page in the account_info
                // extra, and the secondary email starts empty.
                info.accountName = activity.accountEmail;
                info.countryCode = activity.countryId;
                info.phoneNumber = activity.phoneInput.getText().toString();
                info.secondaryEmail = "";
                Intent next = new Intent(activity, CreateAccountPwdPageActivity.class);
                next.putExtra("account_info", info);
                activity.startActivity(next);
                return;
            }
            // This action is broadcast by the password page after registration, so this page
            // closes as well.
            case "com.pelsavio.tmmssuite.createaccount.success":
                activity.finish();
                return;
            default:
                // Any other action, including the check's own error, shows the error dialog.
                activity.showDialog(1016);
        }
    }

    /** The new account was registered: the base info page closes too, and the main screen opens. */
    private static void onAccountRegistered(CreateAccountPwdPageActivity activity, String action) {
        ProgressDialog dialog = activity.progressDialog;
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
            }
            activity.progressDialog = null;
        }
        if ("com.pelsavio.tmmssuite.start.ExtRegisterWithNewAccountRequest.succ".equals(action)) {
            // This broadcast is what finishes the base info page (case 17), so it goes out before
            // this page moves on.
            NetworkCommunicationService.sendBroadcast(activity, new Intent("com.pelsavio.tmmssuite.createaccount.success"));
            activity.startActivity(new Intent(activity, TmmsSuiteComMainEntry.class));
            activity.finish();
        } else {
            activity.showDialog(1016);
        }
    }

    /**
     * Sign-in results on the welcome screen. A sign-in (referrer access token, client token or
     * auth key) that worked routes on, as after the EULA; one that failed goes the normal way
     * too. The device trial and licence results need nothing here (the main screen takes them).
     */
    private static void onWelcomeSignIn(WelcomeActivity activity, String action) {
        // Views are refreshed for every action, before any routing happens.
        WelcomeActivity.refreshViews(activity);
        switch (action) {
            case "com.pelsavio.tmmssuite.QueryCredentialFromWelcomeActivity.succ":
            case "com.pelsavio.tmmssuite.GetAuthKeyRequest.succ":
            case "com.pelsavio.GetAuthKeyByAccessTokenRequest.succ":
            // Success and error actions share one path: both route on and close the welcome
            // screen. Any other action is only logged.
            case "com.pelsavio.tmmssuite.GenerateAccessTokenRequest.erro":
            case "com.pelsavio.tmmssuite.GetAuthKeyRequest.erro":
            case "com.pelsavio.GetAuthKeyByAccessTokenRequest.erro":
                activity.routeToNextScreen(false);
                activity.finish();
                return;
            default:
                Utils.logNoticeTagged("TMMS_WELCOME", "result: " + action);
        }
    }

    /** The product list and the credential of the extend-protection page. */
    private static void onExtendProtectionResult(ExtendProtection page, Intent intent, String action) {
        switch (action) {
            case "com.pelsavio.tmmssuite.GetProductInfoListRequest.succ": {
                JobResult result = JobResult.getJobResult(intent.getExtras());
                // A missing result, or a payload that is not a ProductInfoItem array, is passed on
                // as null.
                Object items = result == null ? null : result.result;
                page.handleProductInfo(items instanceof ProductInfoItem[] ? (ProductInfoItem[]) items : null);
                return;
            }
            case "com.pelsavio.tmmssuite.GetProductInfoListRequest.erro":
                // A failed product list still leads to the purchase UI.
                page.showPurchaseUi();
                return;
            case "com.pelsavio.tmmssuite.QueryCredentialFromExtentProtection.succ":
                page.dismissProgress();
                // isProcessing is cleared both here and in the default branch, so only the
                // product-list actions leave it unchanged.
                page.isProcessing = false;
                page.openMainEntry(false);
                return;
            default:
                page.dismissProgress();
                page.isProcessing = false;
                page.showDialog(10031);
        }
    }

    /** The transferable licences, and the result of a transfer. */
    private static void onTransferLicenseResult(TransferLicense activity, Intent intent, String action) {
        // A result has arrived, so the countdown timer is cancelled first. The timer may be null
        // when none was started.
        if (activity.countDownTimer != null) {
            activity.countDownTimer.cancel();
        }
        TransferLicense.dismissProgressDialog(activity);
        switch (action) {
            case "com.pelsavio.tmmssuite.ExtGetTransferLicenseListRequest.succ": {
                JobResult result = JobResult.getJobResult(intent.getExtras());
                // The list is cleared before it is refilled, so a missing or non-collection
                // payload leaves it empty rather than holding old entries.
                activity.transferables.clear();
                if (result != null && result.result instanceof Collection) {
                    activity.transferables.addAll((Collection) result.result);
                }
                // An empty list closes the page only when finishWhenEmpty is set. Otherwise the
                // adapter rebuilds its items from the list and redraws.
                if (activity.transferables.isEmpty() && activity.finishWhenEmpty) {
                    activity.finish();
                    return;
                }
                activity.adapter.buildItems();
                activity.adapter.notifyDataSetChanged();
                return;
            }
            case "com.pelsavio.tmmssuite.ExtTransferLicenseRequest.succ":
                activity.startActivity(new Intent(activity, TmmsSuiteComMainEntry.class));
                activity.finish();
                return;
            default:
                // The result code is read from the intent. The last argument tells showErrorDialog
                // whether the failure came from the transfer itself rather than from the list
                // query.
                TransferLicense.showErrorDialog(TransferLicense.parseResultCode(activity, intent), activity,
                        "com.pelsavio.tmmssuite.ExtTransferLicenseRequest.erro".equals(action));
        }
    }

    /**
     * Closes the edit page once the device info update succeeds. Any other action keeps the page
     * open and shows the error dialog, after the progress dialog has been dismissed and cleared.
     */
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
