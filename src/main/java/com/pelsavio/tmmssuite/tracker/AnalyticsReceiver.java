/*
 * Handles the Play Store INSTALL_REFERRER broadcast. The referrer is URL-decoded when it contains
 * '%' and split into key/value pairs on '&' and '='. Each of the five UTM keys that is found is
 * saved to the MMKV store "ReferralParamsFile". The utm_campaign value is also written unchanged
 * to DefaultStore and kept in the static campaignName. An account value containing '@' is handed
 * to NetworkJobManager as a prefill email, and a label built from source, medium, term and content
 * is only logged.
 */
package com.pelsavio.tmmssuite.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mmkv.MMKV;
import com.pelsavio.tmmssuite.service.NetworkJobManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import app.Utils;

import app.security.SecurityUtils;

import store.DefaultStore;

public class AnalyticsReceiver extends BroadcastReceiver {
    public static final String TAG = SecurityUtils.getLogTag(AnalyticsReceiver.class);
    public static String campaignName = null;
    /**
     * Order matters: index 4, utm_campaign, is the one key given special handling below.
     */
    public static final String[] UTM_KEYS = new String[]{"utm_source", "utm_medium", "utm_term", "utm_content", "utm_campaign"};
    /**
     * Opened once when the class loads, so MMKV must already be initialized before this receiver
     * class is first used.
     */
    public   static final MMKV referralParams = MMKV.mmkvWithID("ReferralParamsFile");

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || intent.getAction() == null) {
            return;
        }
        Utils.logNoticeTagged(TAG, "onReceive = " + intent.getAction());
        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Querying the extras makes the bundle unparcel here, so an unreadable extra
                // throws inside this try and the broadcast is dropped.
                boolean bool = bundle.containsKey(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
            String referrer = intent.getStringExtra("referrer");
            if (referrer == null || referrer.length() == 0) {
                Utils.logNoticeTagged(TAG, "referrer == null");
            } else {
                Utils.logVerboseTagged(TAG, "referrer=" + referrer);

                Map<String, String> map = null;
                parseParameters:
                {
                    // Decoding happens only when '%' is present. A malformed escape such as a lone
                    // '%' makes decode throw IllegalArgumentException, which is logged, and the
                    // undecoded string is then parsed as is.
                    if (referrer.contains("%")) {
                        try {
                            referrer = URLDecoder.decode(referrer, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            break parseParameters;
                        } catch (IllegalArgumentException e) {
                            Utils.logSevereTagged(TAG, "string just contains %, no need decode");
                        }
                    }
                    Utils.logVerboseTagged(TAG, "In parseURLParameters, s = " + referrer);
                    map = new HashMap();
                    String[] as = referrer.split("&");
                    int length = as.length;
                    Utils.logVerboseTagged(TAG, "length = " + length);
                    for (int i = 0; i < length; ++i) {
                        String subStr = as[i];
                        // Only the first two parts are used and trailing empty parts are dropped.
                        // For example, "a=b=c" stores a→b, while "a=" and "a" both store a→null. A
                        // later duplicate key overwrites an earlier one.
                        String[] as2 = subStr.split("=");
                        if (as2.length > 1) {
                            map.put(as2[0], as2[1]);
                            Utils.logVerboseTagged(TAG, "as2[0] = " + as2[0] + ", as2[1] = " + as2[1]);
                        } else if (as2.length == 1) {
                            map.put(as2[0], null);
                        }
                    }
                }
                // Keys that are absent or have no value are skipped, so any value stored earlier
                // under them in MMKV stays.
                for (String key : UTM_KEYS) {
                    String tmpValue = map.get(key);
                    Utils.logVerboseTagged(TAG, "value = " + tmpValue);
                    if (tmpValue != null) {
                        if (key.equals(UTM_KEYS[4])) {
                            if (tmpValue.endsWith("|FC")) {
                                Utils.logSevereTagged(TAG, "Receive VID with FC flag");
                                // For example, "spring|FC" is stored in MMKV as "spring". The cut
                                // is made at the first "|FC", while the DefaultStore copy below
                                // keeps the suffix.
                                referralParams.putString(key, tmpValue.substring(0, tmpValue.indexOf("|FC")));
                            } else {
                                referralParams.putString(key, tmpValue);
                            }
                            /**
                             * store original utm_campaign in DefaultStore
                             */
                            DefaultStore.getEditor().putString("original_utm_campaignoriginal", tmpValue).commit();
                        } else {
                            referralParams.putString(key, tmpValue);
                        }
                    }
                }
                Utils.logSevere(map.toString());
                // campaignName holds the raw utm_campaign value, including any "|FC" suffix.
                campaignName = map.get("utm_campaign");
                String content = map.get("utm_content");
                String source = map.get("utm_source");
                String medium = map.get("utm_medium");
                String term = map.get("utm_term");
                String account = map.get("account");
                // For example, utm_source=g and utm_term=t give "#Source-g#Term-t"; missing keys
                // add nothing.
                String label = "";
                if (source != null) {
                    label = label + "#Source-" + source;
                }
                if (medium != null) {
                    label = label + "#Medium-" + medium;
                }
                if (term != null) {
                    label = label + "#Term-" + term;
                }
                if (content != null) {
                    label = label + "#Content-" + content;
                }
                // The account must be non-empty and contain '@' before it is passed on.
                if ((account != null) && (!account.equals("")) && (account.contains("@"))) {
                    NetworkJobManager.getInstance(context).setPrefillEmail(account);
                }
                Utils.logNoticeTagged(TAG, "Campaign_Name = " + campaignName + ", label = " + label);
            }
        }
    }

}
