/*
 * Builds a context whose resources resolve in a chosen language, meant for attachBaseContext; only
 * the locale differs from the caller's configuration.
 */
package com.pelsavio.landedor_sdk.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public final class LanguageUtil {
    private LanguageUtil() {
    }

    /**
     * A context whose resources speak the given language ("JA" = Japanese).
     */
    public static Context attachBaseContext(Context context, String language) {
        // Any other code, such as "en", becomes a language-only Locale without a country.
        Locale locale = "JA".equalsIgnoreCase(language) ? Locale.JAPANESE : new Locale(language);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
