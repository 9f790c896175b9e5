/*
 * Maintains two in-memory domain sets built from an encrypted bundled asset and mirrored into an
 * MMKV store whose values are the SAFE_CODE or RISKY_CODE strings. loadDefaults parses the asset
 * and writes each accepted entry plus a REFRESH_TIME stamp, while loadFromPrefs rebuilds the sets
 * from what the store holds. refresh always runs loadDefaults, and when a stamp already existed it
 * then merges stored entries too. All methods lock on the class, and nothing shown removes a
 * domain from either set.
 */
package app.security;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import app.AppContextHolder;
import app.crypto.AesUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.HashSet;

public abstract class DefaultCategories {
    public static HashSet safeDomains = new HashSet();
    public static HashSet riskyDomains = new HashSet();
    public static final String SAFE_CODE = "12007";
    public static final String RISKY_CODE = "12019";
    public static final MMKV prefs = MMKV.mmkvWithID("default_category_pref");

    public static synchronized void refresh() {
        boolean neverRefreshed = !prefs.containsKey("REFRESH_TIME");
        if (neverRefreshed) {
            loadDefaults();
        } else {
            loadDefaults();
            loadFromPrefs();
        }
    }

    public static synchronized void loadDefaults() {
        // The set fields are public and writable, so a null set is recreated before anything is
        // added.
        if (safeDomains == null) {
            safeDomains = new HashSet();
        }
        if (riskyDomains == null) {
            riskyDomains = new HashSet();
        }
        try {
            InputStream input = AppContextHolder.context.getAssets().open("default_category.ptn");
            LineNumberReader reader = new LineNumberReader(new InputStreamReader(input));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String str = line.trim();
                if (!TextUtils.isEmpty(str)) {
                    // Each nonblank trimmed line is decrypted on its own, and decrypted lines
                    // starting with "#" are skipped.
                    String decrypted = AesUtil.decrypt("CATEGORY_KEY_PLACEHOLDER", str, true);
                    if (!decrypted.startsWith("#")) {
                        String[] tokens = decrypted.split(":");
                        // Only an entry of exactly domain, colon, code is kept, with the code
                        // matching SAFE_CODE or RISKY_CODE; a third field or any other code drops
                        // the line.
                        if (tokens.length == 2) {
                            if (TextUtils.equals(tokens[1], "12007")) {
                                safeDomains.add(tokens[0]);
                                prefs.putString(tokens[0], tokens[1]);
                                prefs.apply();
                            } else if (TextUtils.equals(tokens[1], "12019")) {
                                riskyDomains.add(tokens[0]);
                                prefs.putString(tokens[0], tokens[1]);
                                prefs.apply();
                            }
                        }
                    }
                }
            }
            // Any exception ends the scan before this point, so entries read so far stay but the
            // stamp is not written.
            prefs.putLong("REFRESH_TIME", System.currentTimeMillis());
            prefs.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized void loadFromPrefs() {
        if (safeDomains == null) {
            safeDomains = new HashSet();
        }
        if (riskyDomains == null) {
            riskyDomains = new HashSet();
        }
        String[] keys = prefs.allKeys();
        for (String key : keys) {
            String value = prefs.getString(key, "");
            if (TextUtils.equals(value, "12007")) {
                safeDomains.add(key);
            } else if (TextUtils.equals(value, "12019")) {
                riskyDomains.add(key);
            }
        }
    }
}
