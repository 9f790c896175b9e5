/*
 * Holder whose first and second slots are reused by roles chosen through the constructors: a
 * dynamic-link success listener for Login, plus root-id, text, string-pair, counter and map
 * holders. onSuccess takes the link from PendingDynamicLinkData.getLink. It then routes the Login
 * activity by EULA state, link prefix, license and the p query parameter.
 */
package media.browser;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.pelsavio.tmmssuite.consumer.login.ui.Login;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.service.PreferenceHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import app.license.PaymentStatusNotifier;

// What first and second hold depends on the type chosen by the constructor.
public final class TypedHolder implements OnSuccessListener
{
    public Object second;
    public Object first;
    public int type;

    /**
     * The only constructor that can store a Login in second and a Uri in first, which onSuccess
     * needs; note that second precedes first in the parameters.
     */
    public TypedHolder(int type, Object second, Object first) {
        this.type = type;
        this.second = second;
        this.first = first;
    }

    @Override
    public final void onSuccess(Object obj)
    {
        PendingDynamicLinkData dynamicLinkResult = (PendingDynamicLinkData) obj;
        // A null result means no pending link, so the Uri in first goes to login.handleLauncherUri
        // instead.
        if (dynamicLinkResult != null) {
            Uri deepLinkData = dynamicLinkResult.getLink();
            if (deepLinkData != null) {
                Login login = (Login) second;
                login.getClass();
                String deepLinkStr = deepLinkData.toString();
                Log.e(Login.TAG, "getDynamicLink: " + deepLinkData.toString());
                // Without an accepted EULA every link goes to startLandingPage(true). Links
                // matching none of the prefixes show the landing page only on first launch and
                // otherwise reach startMainPage(true).
                if (PreferenceHelper.getInstance(login).getEulaAccepted()) {
                    if (!deepLinkStr.startsWith("https://www.vendor.example/ja_jp/forHome/products/vbm.html")
                            && !deepLinkStr.startsWith("https://www.vendor.example/en_us/forHome/products/mobile-security.html")
                            && !deepLinkStr.startsWith("https://www.vendor.example/zh_tw/forHome/products/ms.html")) {
                        if (Login.isFirstLaunch) {
                            Login.isFirstLaunch = false;
                            login.startLandingPage(false);
                            return;
                        }
                    } else {
                        NetworkJobManager njm = NetworkJobManager.getInstance(login.getApplicationContext());
                        String secondParam = deepLinkData.getQueryParameter("p");
                        // Payment handling needs a non-full license and p equal to vbmiap or iap
                        // after lowercasing in Locale.ENGLISH; ?p=VbmIap matches, and a missing p
                        // never does.
                        if (njm != null && !njm.isFullLicense() && secondParam != null && (secondParam.toLowerCase(Locale.ENGLISH).equals("vbmiap") || secondParam.toLowerCase(Locale.ENGLISH).equals("iap"))) {
                            // If no popup is shown, the login page starts with the link as data
                            // and this Login finishes; both cases return before startMainPage.
                            if (!PaymentStatusNotifier.INSTANCE.showPaymentStatusPopup(login)) {
                                Intent loginIntent = com.bumptech.glide.d_2.m(login, "login_page", false);
                                loginIntent.setFlags(0x14000000);
                                loginIntent.putExtra("from", "dynamic_link");
                                loginIntent.setData(deepLinkData);
                                login.startActivity(loginIntent);
                                login.finish();
                            }
                            return;
                        }
                        if (Login.isFirstLaunch) {
                            Login.isFirstLaunch = false;
                            login.startLandingPage(false);
                            return;
                        }
                    }
                    login.startMainPage(true);
                } else {
                    login.startLandingPage(true);
                }
            } else {
                Log.e(Login.TAG, "getDynamicLink: no link found");
            }
        } else {
            Login login = (Login) second;
            Uri launcherIntentData = (Uri) first;
            login.handleLauncherUri(launcherIntentData);
        }
    }

    @Override
    public final String toString() {
        switch (type) {
            // Type 9 joins first and second with one space. The int constructor sets both to empty
            // strings, giving " ".
            case 9:
                return (String) first + " " + (String) second;
            default:
                return super.toString();
        }
    }

    public TypedHolder(String _text) {
        type = 12;
        first = _text;
        second = null;
    }

    public TypedHolder(String string, Bundle bundle) {
        type = 0;
        // A null root id throws IllegalArgumentException; the bundle may be null.
        if (string == null) {
            throw new IllegalArgumentException("The root id in BrowserRoot cannot be null. Use null for BrowserRoot instead");
        }
        this.first = string;
        this.second = bundle;
    }

    /**
     * Type 5 gets two AtomicInteger counters at 0, type 9 two empty strings, and any other value
     * two empty HashMaps.
     */
    public TypedHolder(int i) {
        type = i;
        if (i != 5) {
            if (i != 9) {
                first = new HashMap(); second = new HashMap();
                return;
            }
            first="";
            second="";
            return;
        }
        first = new AtomicInteger();
        second = new AtomicInteger();
    }
}
