/*
 * Keeps the license footer of MainActivity in step with the license state: an expiry text, an
 * underlined link, an activate button, an opt-out trial icon and an expire tip. The constructor
 * finds the views, wires debounced click listeners and applies the footer color once. refreshViews
 * is the entry point: it either hides the footer when n_2.D() holds on an auto-renewing license,
 * or resets to the link, fills the texts through updateExpireInfo or updateLicenseViews, decides
 * on the expire tip and reapplies the color. The abTestFooter flag, changed after construction
 * only by updateFooterColor, stops the other methods from recoloring the expiry text while the
 * test colors are on. The static lastPopupShownTime is shared by all instances, while
 * popupShowingBeforeRotate is read from the saved state bundle.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.Utils;
import app.ui.click2.DebouncedClickListener;
import com.google.gson.internal.n_2;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.service.PreferenceHelper;
import com.pelsavio.tmmssuite.tracker.ABTest;
import com.pelsavio.tmmssuite.tracker.FooterColor;
import app.ui.click.ClickHandler;
import app.license.LicenseUtils;
import app.security.SecurityUtils;
import nss.NssStatus;
import app.config.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class FooterController {
    public static final String TAG = SecurityUtils.getLogTag(FooterController.class);
    /**
     * True while the ABTest footer colors are applied; every expiry-text color change outside
     * updateFooterColor is guarded by it.
     */
    public boolean abTestFooter;
    public View expireTip;
    public MainActivity activity;
    public Resources resources;
    public Context context;
    public View footerLayout;
    public TextView expireDateText;
    public ImageView optOutTrialIcon;
    public TextView extendLicenseText;
    public Button activateButton;
    public NetworkJobManager jobManager;
    /**
     * Set when the expire tip is shown and read back under KEY_POPUP_SHOWING_BEFORE_ROTATE. While
     * it is true, shouldShowPopup passes without the 10-day wait, so the tip comes back after a
     * rotation.
     */
    public boolean popupShowingBeforeRotate;

    /**
     * Init UI
     */
    public FooterController(Activity activity, Bundle savedInstanceState) {
        this.activity = null;
        resources = null;
        context = null;
        expireDateText = null;
        optOutTrialIcon = null;
        extendLicenseText = null;
        activateButton = null;
        jobManager = null;
        popupShowingBeforeRotate = false;
        abTestFooter = false;
        // The activity must be a MainActivity, and any other type fails this cast with
        // ClassCastException.
        this.activity = (MainActivity) activity;
        resources = this.activity.getResources();
        context = this.activity.getApplicationContext();
        jobManager = NetworkJobManager.getInstance(context);

        footerLayout = this.activity.findViewById(R.id.ly_footer);
        expireTip = this.activity.findViewById(R.id.expire_tip);

        extendLicenseText = (TextView) this.activity.findViewById(R.id.tv_extend_license);
        activateButton = (Button) this.activity.findViewById(R.id.btn_activate);
        expireDateText = (TextView) this.activity.findViewById(R.id.tv_expire_date);
        optOutTrialIcon = (ImageView) this.activity.findViewById(R.id.iv_opt_out_trial);
        // The link starts as an underlined activate text at 14 sp; its text and click listener are
        // later replaced by updateLicenseViews and showTryMoreApps.
        extendLicenseText.setText(underlineText(R.string.activate));
        extendLicenseText.setTextSize(14);
        extendLicenseText.setOnClickListener(new DebouncedClickListener(new FromMainUiClickListener(this)));

        activateButton.setOnClickListener(new DebouncedClickListener(new FromMainUiClickListenerX(this)));
        activateButton.setVisibility(View.GONE);

		optOutTrialIcon.setOnClickListener(new DebouncedClickListener(new FromMainUiClickListenerY(this)));

        // The color pass runs after the text views are found, because switching to the test footer
        // recolors extendLicenseText and expireDateText.
        updateFooterColor("initViews");

        if (savedInstanceState != null) {
            popupShowingBeforeRotate = savedInstanceState.getBoolean("KEY_POPUP_SHOWING_BEFORE_ROTATE", false);
        }
    }

    /************************* Refresh Views **************************/
    public final void updateLicenseViews() {
        // Renewal check from the package-local LicenseUtils with 90 as argument, distinct from the
        // imported app.license.LicenseUtils used below. When it is true, the date text turns red,
        // the link gets CloseClickListener and the try-more-apps switch for auto-renew or free
        // licenses is skipped.
        boolean showTryMoreApps = com.pelsavio.tmmssuite.consumer.main.ui.LicenseUtils.isRenewalNeeded(90, context);

        if (!ABTest.isOptTrialMode(context)) {
            optOutTrialIcon.setVisibility(View.INVISIBLE);
        }

        // The default listener is set first so each refresh starts from it, and later branches may
        // overwrite it.
        extendLicenseText.setOnClickListener(new DebouncedClickListener(new MainUiClickListener(this)));
        if (context != null) {
            extendLicenseText.setTextColor(context.getResources().getColor(R.color.report_item_title));
        }
        if (showTryMoreApps) {
            if (!abTestFooter) {
                expireDateText.setTextColor(resources.getColor(R.color.expire_date_red));
            }
            extendLicenseText.setOnClickListener(new DebouncedClickListener(new CloseClickListener(this)));
        } else {
            if (!abTestFooter) {
                expireDateText.setTextColor(resources.getColor(R.color.expire_date_gray));
            }

        }
        NetworkJobManager.LicenseInformation licenseStatus = LicenseUtils.getLicenseStatus(context);
        Utils.logSevereTagged(TAG, "licenseStatus.bizType: " + licenseStatus.bizType);
        // A null or empty bizType takes the else branch, which shows the server unavailable text
        // and hides the link.
        if (licenseStatus.bizType != null && !"".equals(licenseStatus.bizType)) {
            extendLicenseText.setVisibility(View.VISIBLE);
            // Trial licenses use buy_activite, or activity_premium_purchase_button_activate in
            // opt-trial mode, where the link stays; outside that mode the red activate button
            // replaces the link.
            if (jobManager.isTrial()) {
                Utils.logSevereTagged(TAG, "isTrial, btnEntend.setText(buy_activite)");
                int buttonTextResourceId = R.string.buy_activite;
                if (ABTest.isOptTrialMode(activity)) {
                    buttonTextResourceId = R.string.activity_premium_purchase_button_activate;
                }
                extendLicenseText.setText(underlineText(buttonTextResourceId));
                activateButton.setText(buttonTextResourceId);
                if (ABTest.isOptTrialMode(activity)) {
                    showExtendButton();
                } else {
                    showActivateButton();
                }
            } else {
                Utils.logSevereTagged(TAG, "is not Trial, btnEntend.setText(renew_activite)");
                extendLicenseText.setText(underlineText(R.string.renew_activite));
                activateButton.setText(R.string.renew_activite);
            }
            // NSS is excluded here because its own block at the end decides the link and the
            // button.
            if (!NssStatus.isNss() && (jobManager.isAutoRenew() || LicenseUtils.isFreeLicense(jobManager))) {
                Utils.logSevereTagged(TAG, "isAutoRenew || isFullLicense");
                if (!LicenseUtils.isExpired(context) && !showTryMoreApps) {
                    showTryMoreApps();
                    optOutTrialIcon.setVisibility(View.GONE);
                }
            }
            if (LicenseUtils.isExpired(context)) {
                Utils.logSevereTagged(TAG, "is Expired, show Expired");
                int purchaseSkusDisplayMode = ABTest.getPurchaseSkusDisplayMode();
                // Only opt-trial mode with display mode 1 swaps the expired text for the opt-out
                // icon. Every other expired case shows the expired text and the activate button.
                if (ABTest.isOptTrialMode(activity) && purchaseSkusDisplayMode == 1) {
                    expireDateText.setVisibility(View.INVISIBLE);
                    optOutTrialIcon.setVisibility(View.VISIBLE);
                } else {
                    expireDateText.setVisibility(View.VISIBLE);
                    expireDateText.setText(R.string.premium_features_expired_dashboard);
                    optOutTrialIcon.setVisibility(View.INVISIBLE);
                    showActivateButton();
                }
                if (!abTestFooter) {
                    expireDateText.setTextColor(resources.getColor(R.color.expire_date_red));
                }
            } else {
                if (!jobManager.isAutoRenew()) {
                    Utils.logSevereTagged(TAG, "is not Expired && is not AutoRenew, show Expire_date:xx-xx-xxxx");
                    // The date is first formatted in the device's date format, and
                    // setExpireDateText then overwrites the text for Telstra only.
                    Date expireDate = LicenseUtils.getExpireDate(context, jobManager);
                    String dateString = DateFormat.getDateFormat(context).format(expireDate);
                    expireDateText.setVisibility(View.VISIBLE);
                    expireDateText.setText(String.format(resources.getString(R.string.expire_date), dateString));
                    setExpireDateText(expireDate, R.string.expire_date);
                } else {
                    Utils.logSevereTagged(TAG, "is not Expired && isAutoRenew, show Activated");
                    showTryMoreApps();
                    expireDateText.setVisibility(View.VISIBLE);
                    expireDateText.setText(R.string.activated);
                    if (!abTestFooter) {
                        expireDateText.setTextColor(resources.getColor(R.color.expire_date_gray));
                    }
                }
            }
        } else {
            if (!abTestFooter) {
                expireDateText.setTextColor(resources.getColor(R.color.expire_date_gray));
            }
            expireDateText.setText(resources.getString(R.string.server_unavailable_title));
            extendLicenseText.setVisibility(View.GONE);
        }

        // This block runs last, so it overrides what the branches above did. An unexpired NSS
        // license shows the renew link and hides the button, and an expired one shows only the
        // renew button.
        if (NssStatus.isNss()) {
            if (!LicenseUtils.isExpired(context)) {
                if (extendLicenseText != null) {
                    extendLicenseText.setVisibility(View.VISIBLE);
                    extendLicenseText.setText(underlineText(R.string.renew_activite));
                }
                if (activateButton != null) {
                    activateButton.setVisibility(View.GONE);
                }
            } else {
                if (extendLicenseText != null) {
                    extendLicenseText.setVisibility(View.GONE);
                }
                if (activateButton != null) {
                    activateButton.setVisibility(View.VISIBLE);
                    activateButton.setText(R.string.renew_activite);
                }
            }
        }
    }

    /**
     * Static, so the wait survives a new FooterController for a recreated activity; the starting
     * value of 0 makes the first check pass.
     */
    public static long lastPopupShownTime = 0L;

    // popup is shown again after 10 days
    public final synchronized boolean shouldShowPopup() {
        // 864000000 ms is 10 × 24 × 60 × 60 × 1000, and a tip that was showing before a rotation
        // bypasses the wait.
        return popupShowingBeforeRotate || System.currentTimeMillis() - lastPopupShownTime > 864000000L;
    }

    public final synchronized void refreshViews() {
        // With n_2.D() on an auto-renewing license, the footer and icon are hidden and nothing
        // else runs, including the color pass.
        if (n_2.D() && NetworkJobManager.getInstance(context).isAutoRenew()) {
            footerLayout.setVisibility(View.INVISIBLE);
            optOutTrialIcon.setVisibility(View.INVISIBLE);
            Utils.logSevereTagged(TAG, "remove the footer fragment");
        } else {
            // Resetting to the link first lets the branches below switch back to the button, and
            // n_2.D() picks the shorter updateExpireInfo path.
            showExtendButton();
            if (n_2.D()) {
                updateExpireInfo();
            } else {
                updateLicenseViews();
            }
            int daysRemaining = com.pelsavio.tmmssuite.consumer.main.ui.LicenseUtils.getRemainingDays(activity);
            // The tip is considered only for an unexpired, non-auto-renew license with 1 to 30
            // days left: 30 qualifies, while 31 or 0 hides the tip. When the wait has not passed,
            // the tip keeps its current visibility.
            if (!LicenseUtils.isExpired(context) && daysRemaining > 0 && daysRemaining <= 30 && !NetworkJobManager.getInstance(context).isAutoRenew()) {
                Utils.logVerboseTagged(TAG, "mPopupShowingBeforeRotate: " + popupShowingBeforeRotate);
                if (shouldShowPopup()) {
                    showExpirePopup(daysRemaining);
                }
            } else {
                expireTip.setVisibility(View.GONE);
            }

            updateFooterColor("refreshViews");
        }
    }

    /**
     * if ABTest is different with we current changed, we should change it
     * */
    public final void updateFooterColor(String fromMethodName) {
        AppCompatActivity activity = this.activity;
        if (activity == null) return;

        View ly_footer_body = activity.findViewById(R.id.ly_footer_body);
        FooterColor footerColor = ABTest.getFooterColor();
        // The test footer applies only when ABTest supplies a color and the license is expired;
        // once the license is no longer expired, the next call restores the default look.
        boolean bNeedChangeToTestFooter = footerColor != null && LicenseUtils.isExpired(context);
        Utils.logWarning("updateABTest for " + fromMethodName + ", bNeedChangeToTestFooter: " + bNeedChangeToTestFooter + ", mABTestFooter: " + abTestFooter);
        // Returns early when the state already matches, so backgrounds, colors and padding are
        // written only on a change.
        if (bNeedChangeToTestFooter == abTestFooter) return;

        if (bNeedChangeToTestFooter)  {
            abTestFooter = true;

            ly_footer_body.setBackground(new ColorDrawable(footerColor.backgroundColor));
            extendLicenseText.setTextColor(footerColor.textColor);
            expireDateText.setTextColor(footerColor.textColor);

            // The tip margin is pulled up by 6 dp in the test footer and by 10 dp in the default
            // one, but only while the tip is visible. Padding is 16/13/16/13 dp against 16/18/16/9
            // dp.
            if (expireTip.getVisibility() == View.VISIBLE) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) expireTip.getLayoutParams();
                params.bottomMargin = AppUtils.dpToPx(context, -6);
                expireTip.setLayoutParams(params);
            }
            ly_footer_body.setPadding(AppUtils.dpToPx(context, 16), AppUtils.dpToPx(context, 13), AppUtils.dpToPx(context, 16), AppUtils.dpToPx(context, 13));
        } else {
            abTestFooter = false;

            ly_footer_body.setBackgroundResource(R.drawable.background_footer_black);
            extendLicenseText.setTextColor(resources.getColor(R.color.report_item_title));
            expireDateText.setTextColor(resources.getColor(R.color.expire_date_red));

            if (expireTip.getVisibility() == View.VISIBLE) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) expireTip.getLayoutParams();
                params.bottomMargin = AppUtils.dpToPx(context, -10);
                expireTip.setLayoutParams(params);
            }
            ly_footer_body.setPadding(AppUtils.dpToPx(context, 16), AppUtils.dpToPx(context, 18), AppUtils.dpToPx(context, 16), AppUtils.dpToPx(context, 9));
        }
        Utils.logNotice("updateABTest for " + fromMethodName + ", mABTestFooter changed to " + abTestFooter);
    }

    /**
     * Used instead of updateLicenseViews when n_2.D() holds, and the date is formatted before
     * bizType is checked.
     */
    public final void updateExpireInfo() {
        Date expireDate = LicenseUtils.getExpireDate(context, jobManager);
        String dateString = DateFormat.getDateFormat(context).format(expireDate);
        NetworkJobManager.LicenseInformation licenseStatus = LicenseUtils.getLicenseStatus(context);
        Utils.logSevereTagged(TAG, "licenseStatus.bizType: " + licenseStatus.bizType);
        extendLicenseText.setTextColor(context.getResources().getColor(R.color.report_item_title));
        if (licenseStatus.bizType != null && licenseStatus.bizType.trim().length() != 0) {
            extendLicenseText.setVisibility(View.VISIBLE);
            // For auto-renew licenses only the link visibility changes, and the texts keep what
            // they had.
            if (!jobManager.isAutoRenew()) {
                if (!abTestFooter) {
                    expireDateText.setTextColor(resources.getColor(R.color.expire_date_red));
                }
                extendLicenseText.setText(underlineText(R.string.activate));
                // Expired licenses get expired_date and others get expire_date, each with the
                // device-formatted date, and setExpireDateText may replace it for Telstra.
                if (LicenseUtils.isExpired(context)) {
                    expireDateText.setText(String.format(resources.getString(R.string.expired_date), dateString));
                    setExpireDateText(expireDate, R.string.expired_date);
                } else {
                    expireDateText.setText(String.format(resources.getString(R.string.expire_date), dateString));
                    setExpireDateText(expireDate, R.string.expire_date);
                }
            }
        } else {
            if (!abTestFooter) {
                expireDateText.setTextColor(resources.getColor(R.color.expire_date_gray));
            }
            expireDateText.setText(resources.getString(R.string.server_unavailable_title));
            extendLicenseText.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the link, shows the button and gives the footer body the red background;
     * showExtendButton is its inverse with the black background.
     */
    public final void showActivateButton() {
        extendLicenseText.setVisibility(View.GONE);
        activateButton.setVisibility(View.VISIBLE);

        // change Button color
        activity.findViewById(R.id.ly_footer_body).setBackgroundResource(R.drawable.background_footer_red);
    }

    public final void showExtendButton() {
        extendLicenseText.setVisibility(View.VISIBLE);
        activateButton.setVisibility(View.GONE);

        // change Button color
        if (activity != null) {
            activity.findViewById(R.id.ly_footer_body).setBackgroundResource(R.drawable.background_footer_black);
        }
    }

    /************************* Expire Popup **************************/
    public final synchronized void showExpirePopup(int daysRemaining) {
        // Nothing happens while the activity is not running or the 10-day wait has not passed. The
        // check is repeated here under the same lock that refreshViews holds.
        if (!activity.isRunning()) {
            return;
        }
        if (!shouldShowPopup()) {
            return;
        }
        View arrow = expireTip.findViewById(R.id.img_arrow_up);
        arrow.setVisibility(View.GONE);

        final TextView expireText = (TextView) expireTip.findViewById(R.id.tv_expire_in_days);
        TextView descriptionText = (TextView) expireTip.findViewById(R.id.tv_desc);
        descriptionText.setVisibility(View.GONE);
        // A count of 1 picks the singular expire_in_day string, and any other count uses
        // expire_in_days, with the count as format argument.
        expireText.setText(resources.getString(daysRemaining == 1 ? R.string.expire_in_day : R.string.expire_in_days, daysRemaining));

        expireTip.setVisibility(View.VISIBLE);

        // The time starts the next 10-day wait, and the flag lets the tip be shown again after a
        // rotation.
        lastPopupShownTime = System.currentTimeMillis();
        popupShowingBeforeRotate = true;

        // One ClickHandler built with this controller and 15 serves both the tip and its close
        // button, and the close button may be absent from the layout.
        ClickHandler popupHandler = new ClickHandler(this, 15);
        expireTip.setOnClickListener(new DebouncedClickListener(popupHandler));
        View closeBtn = expireTip.findViewById(R.id.tip_close);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new DebouncedClickListener(popupHandler));
        }
    }

    /************************* Try more apps **************************/
    public final void showTryMoreApps() {
        // Returns without changes when n_2.H() holds and ABTest has try-more-apps turned off.
        if (n_2.H() && !ABTest.tryMoreAppsEnabled()) {
            return;
        }
        if (PreferenceHelper.getInstance(context).isTelstra()) {
            // For Telstra the link size depends on the country code. Codes containing vi, tr, fr,
            // es or de get 12 sp, pt gets 10 sp, ru gets 8 sp, and others keep their size.
            if (!AppUtils.getCountryCode(context).toLowerCase(Locale.ENGLISH).contains("vi") && !AppUtils.getCountryCode(context).toLowerCase(Locale.ENGLISH).contains("tr")
                    && !AppUtils.getCountryCode(context).toLowerCase(Locale.ENGLISH).contains("fr") && !AppUtils.getCountryCode(context).toLowerCase(Locale.ENGLISH).contains("es")
                    && !AppUtils.getCountryCode(context).toLowerCase(Locale.ENGLISH).contains("de")) {
                if (AppUtils.getCountryCode(context).toLowerCase(Locale.ENGLISH).contains("pt")) {
                    extendLicenseText.setTextSize(10);
                } else if (AppUtils.getCountryCode(context).toLowerCase(Locale.ENGLISH).contains("ru")) {
                    extendLicenseText.setTextSize(8);
                }
            } else {
                extendLicenseText.setTextSize(12);
            }
        }
        extendLicenseText.setText(underlineText(R.string.try_more_apps));
        extendLicenseText.setTextColor(context.getResources().getColor(R.color.scan_percent_blue));
        // The link then opens cross promotion instead of its earlier listener.
        extendLicenseText.setOnClickListener(new DebouncedClickListener(new MainFooterClickListener(this)));
    }

    public final void setExpireDateText(Date date, int stringId) {
        // Only Telstra changes anything, and for others the text set by the caller stays.
        boolean isTelstra = PreferenceHelper.getInstance(context).isTelstra();
        boolean isExpired = LicenseUtils.isExpired(context);
        String dateString;
        if (isTelstra) {
            // German default language uses dd.MM.yyyy and every other language dd-MM-yyyy; an
            // unexpired license uses expire_date_telstra and ignores stringId.
            if (Locale.getDefault().getLanguage().equals("de"))  {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
                dateString = simpleDateFormat.format(date);
            } else {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                dateString = simpleDateFormat.format(date);
            }
            if (!isExpired) {
                expireDateText.setText(String.format(resources.getString(R.string.expire_date_telstra), dateString));
            } else {
                expireDateText.setText(String.format(resources.getString(stringId), dateString));
            }
        }
    }

    public final SpannableString underlineText(int test) {
        String line = resources.getString(test);
        SpannableString spannableStringUse = new SpannableString(line);
        // The underline spans the whole string, from 0 to its length.
        spannableStringUse.setSpan(new UnderlineSpan(), 0, line.length(), 0);
        return spannableStringUse;
    }
}
