/*
 * Opens the stored url through a browsable VIEW intent, launched from the controller's activity.
 * Every path returns true, so the click counts as handled even when no activity can take the
 * intent. In that case ActivityNotFoundException is caught and only its stack trace is printed.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.text.Html;

public final class UrlClickListener implements Preference.OnPreferenceClickListener {
    public final CustomizedSettingsController controller;
    public final String url;

    public UrlClickListener(CustomizedSettingsController customizedSettingsController, String str) {
        this.controller = customizedSettingsController;
        this.url = str;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent("android.intent.action.VIEW");
        // Html.fromHtml runs first, so HTML entities such as &amp; become plain characters before
        // the URI is parsed.
        intent.setData(Uri.parse(Html.fromHtml(this.url).toString()));
        intent.addCategory("android.intent.category.BROWSABLE");
        try {
            this.controller.activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return true;
        }
    }
}
