/*
 * Turns a Wi-Fi MAC address into a lower-case hex SHA-1 digest. Separators and case are normalised
 * first, so dash- and colon-separated spellings hash the same. A lazily created instance keeps the
 * application context and a preference wrapper.
 */
package com.pelsavio.mpa.datacollect;

import android.content.Context;
import android.util.Log;

import debug.DebugLog;

import app.feature.DataCollectWrapper;
import logging.Constant;
import app.privacy.AesCrypto;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Helper that hashes Wi-Fi MAC addresses.
 */
public final class WifiMacCollector {
    public final Context context;
    public final DataCollectWrapper prefs;
    public static WifiMacCollector instance;

    /**
     * Not synchronized, so concurrent first calls may each build an instance, and whichever is
     * assigned last is kept. The application context is stored, not the caller's context.
     */
    public static WifiMacCollector getInstance(Context ctx) {
        if (instance == null) {
            instance = new WifiMacCollector(ctx.getApplicationContext());
        }
        return instance;
    }

    public WifiMacCollector(Context ctx) {
        context = ctx;
        prefs = new DataCollectWrapper(context, 5);
    }

    /**
     * Hash the Wi-Fi mac address.
     *
     * @param macAddr Wi-Fi mac address to hash.
     * @return hashed Wi-Fi mac address in lower-case hex.
     */
    public static String hashMacAddress(String macAddr) {
        String sha1 = null;
        if (macAddr == null) {
            return null;
        }

        // For example, "aa-bb-cc-dd-ee-ff" becomes "AA:BB:CC:DD:EE:FF" under an English default
        // locale. Those 17 characters, one ISO-8859-1 byte each, are what gets hashed.
        String macAddrHex = macAddr.replace("-", ":").toUpperCase(Locale.getDefault());

        if (Constant.CLIENT_DEBUG) {
            DebugLog.log("mac address before hash:", macAddrHex, "MPA.CollectWifiMacAddressTask");
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(macAddrHex.getBytes("iso-8859-1"), 0, macAddrHex.length());
            sha1 = AesCrypto.toHex(md.digest());

        } catch (NoSuchAlgorithmException e) {
            if (Constant.CLIENT_ERROR) {
                Log.e(AesCrypto.TAG, e.getMessage(), e);
            }
        } catch (UnsupportedEncodingException e) {
            if (Constant.CLIENT_ERROR) {
                Log.e(AesCrypto.TAG, e.getMessage(), e);
            }
        }

        // The 20-byte digest gives 40 hex characters. The result is null for null input, or when
        // SHA-1 or the charset is unavailable.
        return (sha1 != null) ? sha1.toLowerCase(Locale.getDefault()) : sha1;
    }
}
