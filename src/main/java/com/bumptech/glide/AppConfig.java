/*
 * All three public methods end in the same UrlBuilder.buildIkbUrl call with the same arguments, so
 * they return identical addresses; the private constructor keeps the class static-only.
 */
package com.bumptech.glide;

import android.content.Context;

import app.url2.UrlBuilder;

/** Addresses of the help pages, by topic and page id ("CallBlock"/"LicenseAgreement", ...). */
public final class AppConfig {

    private AppConfig() {
    }

    public static String getUrl(Context context, String topic, String page) {
        return UrlBuilder.buildIkbUrl(context, topic, page);
    }

    public static String getPageUrl(Context context, String topic, String page) {
        return getUrl(context, topic, page);
    }

    public static String buildLink(Context context, String topic, String page) {
        return getUrl(context, topic, page);
    }
}
