/*
 * One click listener for the opt-out trial purchase screen, with the action picked by a kind fixed
 * at construction. Kind 0 opens a drop-down for signing in or entering a key, 1 shows the feature
 * list dialog and 2 closes the screen. Kinds 3 and 4 open web pages and fall back to an in-app web
 * view, 5 starts key entry, 6 starts a yearly trial and any other value a monthly one. Case 0
 * wires its key entry item to a new listener of this class with kind 5.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.CommonWebView;
import com.pelsavio.tmmssuite.consumer.license.ui.InputAKActivity;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager;
import com.pelsavio.tmmssuite.tracker.FireBaseTracker;

import app.ui.click2.DebouncedClickListener;
import premium.feature.ui.FeatureListDialog;

public final class OotPurchaseClickListener implements View.OnClickListener {
    public final int kind;
    public final PremiumFeaturesPurchaseActivity activity;

    @Override
    public final void onClick(View v) {
        View contentView;
        switch (kind) {
            case 0:
                contentView = LayoutInflater.from(activity).inflate(R.layout.view_oot_activate_menu, null);
                // A signed-in user gets no sign-in row, so that row and its divider are both
                // hidden.
                if (NetworkJobManager.getInstance(activity).isLogin()) {
                    contentView.findViewById(R.id.sign_in).setVisibility(View.GONE);
                    contentView.findViewById(R.id.view_divider).setVisibility(View.GONE);
                }
                // -2 is WRAP_CONTENT for width and height, and true makes the popup focusable.
                var w = new PopupWindow(contentView, -2, -2, true);
                w.setOutsideTouchable(true);
                ((TextView) contentView.findViewById(R.id.sign_in)).setOnClickListener(new DebouncedClickListener(new PremiumActivateClickListener(activity)));
                ((TextView) contentView.findViewById(R.id.enter_key)).setOnClickListener(new DebouncedClickListener(new OotPurchaseClickListener(activity, 5)));
                // Measuring with 0 specs (unspecified) gives the content's natural size, which the
                // offsets below need before the popup is shown.
                w.getContentView().measure(0, 0);
                // The x offset centres the popup on the clicked view and the y offset lifts it
                // above the view. For a 300 by 100 px view and a 200 by 150 px popup, x is
                // (300-200)/2 = 50 and y is -150-100 = -250, so the popup's bottom meets the
                // view's top.
                w.showAsDropDown(
                        v,
                        (v.getMeasuredWidth() - w.getContentView().getMeasuredWidth()) / 2,
                        -w.getContentView().getMeasuredHeight() - v.getHeight()
                );
                break;
            case 1:
                // The dialog is created on first use and kept on the activity, so later clicks
                // reuse the same instance.
                if (activity.purchaseController == null) {
                    activity.purchaseController = new FeatureListDialog(activity);
                }
                var purchaseController = activity.purchaseController;
                purchaseController.getClass();
                // A failure to show is only printed, and the click tracking below still runs.
                try {
                    purchaseController.dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FireBaseTracker.getInstance(activity).trackClick("oot_purchase_see_whole_list");
                break;
            case 2:
                activity.finish();
                break;
            case 3:
                // Cases 3 and 4 try an external viewer first; if no app can handle the intent, the
                // same address opens in CommonWebView instead.
                var intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(com.bumptech.glide.c_2.B(activity.getApplicationContext())));
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    activity.startActivity(CommonWebView.newIntent(activity, com.bumptech.glide.c_2.B(activity.getApplicationContext())));
                }
                break;
            case 4:
                var intent2 = new Intent("android.intent.action.VIEW");
                intent2.setData(Uri.parse(com.bumptech.glide.c_2.C(activity.getApplicationContext(), "Full", "LGLPriv")));
                try {
                    activity.startActivity(intent2);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    activity.startActivity(CommonWebView.newIntent(activity, com.bumptech.glide.c_2.C(activity.getApplicationContext(), "Full", "LGLPriv")));
                }
                break;
            case 5:
                InputAKActivity.start(activity);
                break;
            case 6:
                TelemetryCollectionManager.ootActionYearly();
                // Without loaded yearly SKU details nothing starts, though the yearly action has
                // already been counted by telemetry above.
                if (activity.yearSkuDetails != null) {
                    // Starts the trial with the SKU id and its type converted by toPlayTypeCode,
                    // then reports the click with the page and purchase-source fields held by the
                    // activity.
                    activity.startOptOutTrial(activity.yearSkuDetails.getSku(), app.chatbot.AppUtils.toPlayTypeCode(activity.yearSkuDetails.getType()), true);
                    FireBaseTracker.getInstance(activity).trackOOTPurchaseClick(activity.fromPage, activity.lastEffectivePurchaseFrom, activity.yearSkuDetails.getSku(), activity.reportWtpApp);
                }
                break;
            default:
                // Any kind other than 0 to 6 lands here, so an unexpected value starts a monthly
                // trial.
                TelemetryCollectionManager.ootActionMonthly();
                if (activity.monthSkuDetails != null) {
                    activity.startOptOutTrial(activity.monthSkuDetails.getSku(), app.chatbot.AppUtils.toPlayTypeCode(activity.monthSkuDetails.getType()), false);
                    FireBaseTracker.getInstance(activity).trackOOTPurchaseClick(activity.fromPage, activity.lastEffectivePurchaseFrom, activity.monthSkuDetails.getSku(), activity.reportWtpApp);
                }
                break;
        }
    }

    public OotPurchaseClickListener(PremiumFeaturesPurchaseActivity pfPA, int _kind) {
        kind = _kind;
        activity = pfPA;
    }
}
