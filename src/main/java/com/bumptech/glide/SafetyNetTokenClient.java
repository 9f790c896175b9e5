/*
 * Checks tokens that carry a SafetyNet id claim against a remote service. Claims are read locally
 * by decoding the token's middle part. d runs the status request on a new thread and answers
 * through the callback on the main thread. Earlier results live in the map c, which is loaded from
 * MMKV at construction and written back by b.
 */
package com.bumptech.glide;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.mmkv.MMKV;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.Utils;
import callback.IntListener;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Client of the SafetyNet token service (the token a referrer hands over for an automatic
 * sign-in). b is the HTTP client, c the validity of the tokens already checked (token -> valid),
 * kept in MMKV "safetynet_token_cache" so that a token is checked once.
 */
public final class SafetyNetTokenClient {
    private static final String SERVICE = "https://safetynet.account.example/api/v1/token/";
    private static final String CACHE_ID = "safetynet_token_cache";

    public final Object b;
    public final Object c;

    public SafetyNetTokenClient(Context context) {
        // b holds the OkHttp client, typed as Object and cast back where d uses it.
        this.b = new OkHttpClient();
        ConcurrentHashMap<String, Boolean> cache = new ConcurrentHashMap<>();
        MMKV store = MMKV.mmkvWithID(CACHE_ID);
        for (String token : store.allKeys()) {
            // Every stored key is taken as a token, and each value is read with false as its
            // fallback.
            cache.put(token, store.decodeBool(token, false));
        }
        this.c = cache;
    }

    /** The claims of a token: the JSON of its middle (payload) part, or of the whole token. */
    private static JSONObject claims(String token) {
        try {
            // split takes a regex, hence the escaped dot; for header.payload.signature the payload
            // is parts[1], and a token without dots is decoded whole.
            String[] parts = token.split("\\.");
            String payload = parts.length >= 2 ? parts[1] : parts[0];
            byte[] json = Base64.decode(payload, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            return new JSONObject(new String(json, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    /** The claim key of the token, or null when the token has none or can't be read. */
    public static String f(String token, String key) {
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        JSONObject claims = claims(token);
        // has is checked first, so a missing claim yields null instead of a fallback string.
        if (claims == null || !claims.has(key)) {
            return null;
        }
        return claims.optString(key, null);
    }

    /** The token is a SafetyNet token: it names its SafetyNet id. */
    public static boolean g(String token) {
        return !TextUtils.isEmpty(f(token, "safetynet_id"));
    }

    /** Keeps the checked tokens (after a new result was put into c). */
    @SuppressWarnings("unchecked")
    public static void b(SafetyNetTokenClient client) {
        MMKV store = MMKV.mmkvWithID(CACHE_ID);
        // Every entry is written again, not only the new one; nothing removed from c is removed
        // from the store.
        for (Map.Entry<String, Boolean> entry : ((Map<String, Boolean>) client.c).entrySet()) {
            store.encode(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Asks the service whether SafetyNet mode may be left for the token and answers on the main
     * thread: 1 the service is recovered, 2 the token expired, 0 neither (also for any failure).
     * A token without a SafetyNet id is not asked about.
     */
    public final void d(String token, IntListener callback) {
        // A token without the id gets no callback at all, so callers must not wait for one.
        if (!g(token)) {
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int status = 0;
            Request request = new Request.Builder().url(SERVICE + "status?token=" + token).get().build();
            // try-with-resources closes the response on every path; a non-success code or a
            // missing body leaves status 0, as does a body without a status field.
            try (Response response = ((OkHttpClient) this.b).newCall(request).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    status = new JSONObject(response.body().string()).optInt("status", 0);
                }
            } catch (Exception e) {
                Utils.logSevereTagged("[Safetynet]", "check status failed: " + e);
            }
            // The final copy lets the lambda capture the result, and posting to the main looper
            // runs the callback on the main thread.
            int result = status;
            main.post(() -> callback.onValue(result));
        }).start();
    }
}
