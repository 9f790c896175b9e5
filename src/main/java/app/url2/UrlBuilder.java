/*
 * Fills a string-resource URL template with a topic, the fixed code "TMMS25", a detail and a
 * language code, and uses the beta template when the beta build flag is set. It returns an empty
 * string when the template is null.
 */
package app.url2;

import debug.DebugLog;
import app.Utils;
import app.security.SecurityUtils;
import app.worker.BuildFlags;

import android.content.Context;

import com.google.gson.internal.n_2;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import java.util.Locale;

public abstract class UrlBuilder {
    public static final String TAG = SecurityUtils.getLogTag(UrlBuilder.class);

    public static String buildIkbUrl(Context context, String topic, String detail) {
        String language;
        String url;
        if (n_2.D()) {
            Utils.logSevereTagged(TAG, "Dispaly Language:" + Locale.getDefault().getDisplayLanguage());
            // Locale.getLanguage returns only the language part, so a Japanese locale yields "ja"
            // and any other yields "en". When n_2.D() is false, "ja" is used without reading the
            // locale.
            language = (Locale.getDefault().getLanguage().equalsIgnoreCase("JA-JP") || Locale.getDefault().getLanguage().equalsIgnoreCase("JA")) ? "ja" : "en";
        } else {
            language = "ja";
        }
        String string = context.getString(R.string.url_ikb);
        if (BuildFlags.betaEnabled) {
            string = context.getString(R.string.url_ikb_beta);
        }
        if (string != null) {
            // The arguments fill the template's format specifiers in this order: topic, "TMMS25",
            // detail, language.
            url = String.format(string, new Object[]{topic, "TMMS25", detail, language});
            DebugLog.log("formatted url:", url, TAG);
        } else {
            url = "";
        }
        return url;
    }
}
