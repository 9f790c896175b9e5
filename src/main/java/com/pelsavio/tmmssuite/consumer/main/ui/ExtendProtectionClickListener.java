/*
 * Handles clicks on the extend-protection screen; each listener instance gets a mode from its
 * constructor, and that mode picks the action. The modes open web pages, reveal the purchase
 * options, pass the selected premium products to the purchase intro, start a sign-in or credential
 * query, open activation-key entry, or start license extension. Each branch works on the
 * ExtendProtection screen passed in, reading or changing things such as its binding views, product
 * list, network job manager and processing flag.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.license.ui.InputAKActivity;
import com.pelsavio.tmmssuite.consumer.login.ui.Login;
import com.pelsavio.tmmssuite.tracker.FireBaseTracker;

import java.util.ArrayList;

import app.AppContextHolder;
import app.Utils;
import app.auth.AppAuthUtils;
import app.auth.CredentialUtils;
import holder.PremiumProduct;
import navigation.ActivityNavigator;
import sss.ResultUtils;
import util.AppUtils;

public final class ExtendProtectionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: modes 0 to 5 have their own cases, and any other value runs
     * the default buy-now branch.
     */
    public final int mode;
    public final ExtendProtection protection;

    public ExtendProtectionClickListener(ExtendProtection instance, int index) {
        mode = index;
        this.protection = instance;
    }

    @Override
    public void onClick(View view) {
        int a = mode;
        ExtendProtection object = protection;
        switch (a) {
            case 0: {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(com.bumptech.glide.c_2.B(object)));
                object.startActivity(intent);
                return;
            }
            case 1: {
                Intent intent = new Intent("android.intent.action.VIEW");
                // Works like mode 0, but the address comes from c_2.C, called with two fixed
                // string arguments.
                intent.setData(Uri.parse(com.bumptech.glide.c_2.C(object, "Full", "LGLPriv")));
                object.startActivity(intent);
                return;
            }
            case 2:
                // Replaces the more button with the buy-items layout; nothing in this listener
                // undoes the swap.
                object.binding.moreButton.setVisibility(View.GONE);
                object.buyItemsLayout.setVisibility(View.VISIBLE);
                return;
            case 3: {
                Intent intent;
                // Tag 1 opens the support web page; any other value, or none, starts the purchase
                // intro.
                if (Integer.valueOf(1).equals(object.binding.premiumSupportButton.getTag())) {
                    intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(object.getResources().getString(R.string.premium_support_url)));
                } else {
                    intent = new Intent(object, PurchasePremSupportIntro.class);
                    PremiumProduct[] skuItems = object.skuHolders;
                    int n3 = skuItems.length;
                    int counter = 0;
                    // Only selected products count, and only the first two of them are passed on.
                    // The first fills the FIRST_ extras and the second fills the SECOND_ extras;
                    // any later selected product hits continue before the counter moves. Example:
                    // selection flags false, true, true, true put product 1 in FIRST_ and product
                    // 2 in SECOND_, and product 3 is dropped.
                    for (int n2 = 0; n2 < n3; ++n2) {
                        PremiumProduct premiumProduct = skuItems[n2];
                        if (!(Boolean) premiumProduct.selected) continue;
                        if (counter == 0) {
                            intent.putExtra("FIRST_PREMIUM_PRODUCT_ID", (String) premiumProduct.productId);
                            intent.putExtra("FIRST_PREMIUM_NAME", (String) premiumProduct.name);
                            // The price is the text shown in the product's price view at click
                            // time, not a separate stored value.
                            intent.putExtra("FIRST_PREMIUM_PRICE", ((TextView) premiumProduct.priceView).getText());
                            intent.putExtra("FIRST_PREMIUM_DETAIL", (String) premiumProduct.detail);
                            intent.putExtra("FIRST_PREMIUM_TYPE", (String) premiumProduct.type);
                        } else if (counter == 1) {
                            intent.putExtra("SECOND_PREMIUM_PRODUCT_ID", (String) premiumProduct.productId);
                            intent.putExtra("SECOND_PREMIUM_NAME", (String) premiumProduct.name);
                            intent.putExtra("SECOND_PREMIUM_PRICE", ((TextView) premiumProduct.priceView).getText());
                            intent.putExtra("SECOND_PREMIUM_DETAIL", (String) premiumProduct.detail);
                            intent.putExtra("SECOND_PREMIUM_TYPE", (String) premiumProduct.type);
                        } else {
                            continue;
                        }
                        ++counter;
                    }
                }
                object.startActivity(intent);
                return;
            }
            case 4: {
                boolean started = false;
                // With no network, only dialog 10031 is shown and started stays false, so
                // isProcessing is not touched.
                if (!AppUtils.isNetworkAvailable(object)) {
                    object.showDialog(10031);
                } else {
                    String clientToken = CredentialUtils.getClientToken(object.getApplicationContext());
                    ArrayList accountInfoList = CredentialUtils.getSsoAccounts(object.getApplicationContext());
                    // A saved client token is used ahead of SSO accounts: the screen shows
                    // progress, records index 4 and starts a credential query, whose success is
                    // reported under the given broadcast action name.
                    if (!clientToken.equals("")) {
                        object.showProgress(false);
                        object.selectedIndex = 4;
                        object.networkJobManager.startQueryCredentialWithClientToken(clientToken,
                                "com.pelsavio.tmmssuite.QueryCredentialFromExtentProtection.succ");
                        started = true;
                    } else if (accountInfoList.isEmpty()) {
                        ActivityNavigator.openSignIn(object, 105, null);
                    } else {
                        SsoLoginActivity.start(105, object);
                        started = true;
                    }
                }
                // This listener only ever sets isProcessing to true and never clears it.
                if (started) {
                    object.isProcessing = true;
                }
                return;
            }
            case 5: {
                Intent intent = new Intent(object, InputAKActivity.class);
                intent.putExtra("from_page", 110);
                object.startActivity(intent);
                return;
            }
            default:
                // Buy now needs a signed-in user. Without one, the sign-in is tracked and either
                // the OIDC flow or the Login screen starts, with the auth method type recorded in
                // each case.
                if (!object.networkJobManager.isLogin()) {
                    Utils.logSevereTagged(ExtendProtection.TAG, "User need sign for buy now");
                    ResultUtils.trackSignIn(object, "fromPurchaseOnline");
                    if (AppAuthUtils.isOidcEnabled()) {
                        FireBaseTracker.getInstance(AppContextHolder.context).trackAuthMethodType(true);
                        AppAuthUtils.startAuthActivity(object);
                    } else {
                        FireBaseTracker.getInstance(AppContextHolder.context).trackAuthMethodType(false);
                        Intent intent = new Intent();
                        intent.setClass(object, Login.class);
                        intent.putExtra("from_page", 106);
                        // If the plain start throws, it is tried once more with
                        // FLAG_ACTIVITY_NEW_TASK; an exception from that second try is not caught
                        // here.
                        try {
                            object.startActivity(intent);
                        }
                        catch (Throwable throwable) {
                            throwable.printStackTrace();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            object.startActivity(intent);
                        }
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(object, LicenseExtend.class);
                    object.startActivity(intent);
                }
                return;
        }
    }
}
