/*
 * Holds either locale-keyed text or request data with fixed strings, depending on which
 * constructor built it. putLocalized adds entries only to the map that the no-argument constructor
 * creates.
 */
package com.pelsavio.mpa.feedback;

import android.text.TextUtils;

import com.pelsavio.tmmssuite.service.GetPhonePatternInfoRequest;

import compare.IndexedComparator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public final class LocalizedStrings {
    public final Object requestData;
    public String text;
    public String tag;
    public final Serializable localizedTexts;

    public LocalizedStrings() {
        // The TreeMap decides key identity and order by IndexedComparator, not by Locale.equals.
        this.localizedTexts = new TreeMap<>(new IndexedComparator(this, 5));
        this.requestData = new HashMap<String, String>();
    }

    public LocalizedStrings(GetPhonePatternInfoRequest request, String text, String tag, String text2) {
        this.requestData = request;
        this.text = text;
        this.tag = tag;
        this.localizedTexts = text2;
    }

    public final void putLocalized(final String s, final Locale locale) {
        // Null or empty strings are skipped. On an instance from the four-argument constructor,
        // the cast fails because the field holds a String.
        if (!TextUtils.isEmpty(s)) {
            ((Map<Locale, String>) this.localizedTexts).put(locale, s);
        }
    }

}
