/*
 * Looks up a category string for a domain: in-memory map first, then the MMKV store, whose hits
 * are copied into memory.
 */
package app.security;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;

public abstract class CategoryCache {
    public static final MMKV prefs = MMKV.mmkvWithID("cached_app_category_pref");

    public static Map defaultMap;
    public static HashMap memoryCache = new HashMap();

    public static String getCategory(String domain, boolean defaultFlag) {
        String category = (String) memoryCache.get(domain);
        if (TextUtils.isEmpty(category)) {
            category = prefs.getString(domain, null);
            if (!TextUtils.isEmpty(category)) {
                memoryCache.put(domain, category);
            }
        }
        // The defaultMap fallback applies only when the flag asks for it and is not cached; empty
        // strings count as misses at every tier.
        if (defaultFlag && TextUtils.isEmpty(category) && defaultMap != null) {
            category = (String) defaultMap.get(domain);
        }
        return category;
    }
}
