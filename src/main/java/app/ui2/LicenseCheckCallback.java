/*
 * Callbacks for WelcomeActivity that react to sign-in and purchase events and decide where the
 * welcome flow goes next. A sign-in event that matches the saved token, or arrives while auto
 * sign-in is enabled, clears the stored tokens. It then routes onward, shows a license-transfer
 * dialog, or starts registration with an existing license. A purchase event routes onward only if
 * a sign-in was requested. Both paths do nothing once the intro has been skipped, and both return
 * Unit.INSTANCE.
 */
package app.ui2;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Window;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.login.ui.WelcomeActivity;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.tracker.FireBaseTracker;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.AppContextHolder;
import app.auth.AppAuthUtils;
import app.auth.CredentialUtils;
import app.auth.PurchaseEvent;
import app.auth.SignInEvent;
import dialog.AlertDialogBuilder;

public final class LicenseCheckCallback implements Function1 {
    public final int type;
    public final WelcomeActivity activity;

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i = this.type;
        WelcomeActivity welcomeActivity = this.activity;
        switch (i) {
            case 0:
                SignInEvent signInEvent = (SignInEvent) obj;
                // Once the intro is skipped, the event is ignored entirely.
                if (!welcomeActivity.introSkipped) {
                    String str = welcomeActivity.savedAccessToken;
                    // The event is handled only when its token equals the activity's saved token
                    // or the auto sign-in preference is set; a null saved token relies on the
                    // preference alone.
                    if ((str != null && str.equals(signInEvent.token)) || welcomeActivity.preferenceHelper.getShouldSafetynetAutoSignIn()) {
                        // The referrer token and the saved credential token are overwritten with
                        // empty strings, so the same token is not used again.
                        welcomeActivity.preferenceHelper.setSafetynetAccessTokenByReferrer("");
                        CredentialUtils.saveToken(AppContextHolder.appContext, "");
                        boolean z10 = signInEvent.alreadyActivated;
                        NetworkJobManager networkJobManager = NetworkJobManager.getInstance(welcomeActivity);
                        boolean z11 = false;
                        // The login-in-progress flag is raised before any branch, so it is set
                        // even when the transfer dialog is shown instead of routing.
                        AppAuthUtils.loginInProgress = true;
                        // With the account already activated, or no license available, nothing
                        // needs transferring and the flow routes straight on with
                        // routeWithDelay(true, true).
                        if (z10 || !signInEvent.licenseAvailable) {
                            z11 = true;
                        } else {
                            String licenseKey = signInEvent.licenseKey;
                            // With both the license key and the license token empty, the user
                            // chooses through the dialog; its buttons
                            // (TransferLicenseDialogListener types 0 and 1) continue the flow, so
                            // this path does not route here.
                            if (TextUtils.isEmpty(licenseKey) && TextUtils.isEmpty(signInEvent.licenseToken)) {
                                Dialog dialog = welcomeActivity.loadingDialog;
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                welcomeActivity.ootHandled = true;
                                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(welcomeActivity);
                                alertDialogBuilder.setTitle(R.string.available_license_popup_title);
                                alertDialogBuilder.setMessage(R.string.available_license_popup_content);
                                alertDialogBuilder.cancelable = false;
                                alertDialogBuilder.setPositiveButton(R.string.next, new TransferLicenseDialogListener(welcomeActivity, 0));
                                alertDialogBuilder.setNegativeButton(R.string.cancel, new TransferLicenseDialogListener(welcomeActivity, 1));
                                Dialog a = alertDialogBuilder.create();
                                Window window = a.getWindow();
                                if (window != null) {
                                    // Flag 2 is WindowManager.LayoutParams.FLAG_DIM_BEHIND; with a
                                    // dim amount of 0.5 the screen behind the dialog is half
                                    // darkened.
                                    window.addFlags(2);
                                    window.setDimAmount(0.5f);
                                }
                                a.show();
                                FireBaseTracker.getInstance(AppContextHolder.appContext).trackWelcomeLicenseTransferPopupShown();
                            } else {
                                // The third argument is true when only a token is present, e.g.
                                // licenseKey "" with a non-empty token passes true, and a
                                // non-empty key passes false.
                                AppAuthUtils.initialized.set(true);
                                networkJobManager.startRegisterWithExistLicense(true, true, TextUtils.isEmpty(licenseKey));
                            }
                        }
                        if (z11) {
                            welcomeActivity.routeWithDelay(true, true);
                        }
                    }
                }
                return Unit.INSTANCE;
            default:
                // Purchase events reach this branch, as does any type other than 0.
                PurchaseEvent event = (PurchaseEvent) obj;
                if (!welcomeActivity.introSkipped) {
                    if (welcomeActivity.isSignInRequested) {
                        AppAuthUtils.loginInProgress = true;
                        welcomeActivity.routeWithDelay(true, false);
                    }
                    // The request flag is cleared whether or not routing happened, so a later
                    // purchase event does not route again for the same request.
                    welcomeActivity.isSignInRequested = false;
                }
                return Unit.INSTANCE;
        }
    }

    public LicenseCheckCallback(WelcomeActivity welcomeActivity, int i) {
        this.type = i;
        this.activity = welcomeActivity;
    }
}
