/*
 * Builds every server address from one base URL. loadServer runs when the class loads and again
 * from initString, rewriting the static URL fields in place. Code reading the fields sees the
 * addresses from the latest load, so a later change to the "tmms.server" property takes effect
 * only after initString. The class also holds the fixed error numbers and the retry and single-job
 * route sets.
 */
package com.pelsavio.tmmssuite.service;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Addresses and constants of the network jobs. The servers (licence, account, PMAC, UBM, FBN) are
 * not part of the app: their common base address is the setting "tmms.server" (a JVM system
 * property), which a run points at this machine; without it, http://localhost:8471/ is used.
 */
public final class ServiceConfig {
    public static final String SERVER_SETTING = "tmms.server";
    public static final String DEFAULT_SERVER = "http://localhost:8471/";

    public static String SERVER;
    public static String HTTP_UNI_URL;
    /** Host part signed into the omega_auth2 authorization. */
    public static String HTTP_OMEGA_SERVER;
    public static final String URL_OMEGA_PATH = "/omega/v1/";
    public static String HTTP_OMEGA_URL;
    public static String HTTP_CYCLOPS_URL;
    public static String HTTPS_PUM_UBM_URL;
    public static String HTTPS_FBN_TOKEN_URL;
    public static String HTTPS_FBN_SMS_URL;
    public static String PMAC_SERVER;
    public static String PMAC_URL_FORMAT;
    public static String MY_ACCOUNT_URL;
    /** The sign-in server's OpenID Connect issuer. */
    public static String AUTH_ISSUER_URL;

    public static final String PMAC_CID = "TMMS_JP";
    public static final int ERROR_IAP_NOT_SUPPORTED = 95000620;
    /** The licence server's refusal (its answer to an unauthorised request, as for HTTP 403). */
    public static final int ERROR_SERVER_REFUSED = 95000505;

    /** Network failures worth another try: unknown host and I/O failures. */
    public static final Set<Integer> RECOVERABLE_ERROR_SET =
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList(1001, 1009)));
    /**
     * The same set object, so PMAC retries use exactly the two error numbers above.
     */
    public static final Set<Integer> PMAC_RECOVERABLE_ERROR_SET = RECOVERABLE_ERROR_SET;

    /** Routes for which only the newest queued job matters. */
    public static final Set<String> SINGLE_JOB_SET = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "com.pelsavio.tmmssuite.start.GetLicenseRequest",
            "com.pelsavio.tmmssuite.start.GetProductInfoListRequest",
            "com.pelsavio.tmmssuite.start.UpdateDeviceInfoRequest",
            "com.pelsavio.tmmssuite.start.UpgradeAppRequest")));

    static {
        loadServer();
    }

    private ServiceConfig() {
    }

    private static void loadServer() {
        String server = System.getProperty(SERVER_SETTING, DEFAULT_SERVER);
        if (!server.endsWith("/")) {
            server = server + "/";
        }
        SERVER = server;
        HTTP_UNI_URL = server + "uni/";
        // The host alone, without scheme or port, e.g. "localhost" for the default. A malformed
        // setting makes URI.create throw, which during class loading fails the class
        // initialisation.
        HTTP_OMEGA_SERVER = java.net.URI.create(server).getHost();
        HTTP_OMEGA_URL = server.substring(0, server.length() - 1) + URL_OMEGA_PATH;
        HTTP_CYCLOPS_URL = server + "cyclops/";
        HTTPS_PUM_UBM_URL = server + "ubm/event";
        HTTPS_FBN_TOKEN_URL = server + "fbn/token";
        HTTPS_FBN_SMS_URL = server + "fbn/sms";
        PMAC_SERVER = server + "pmac/";
        // Three %s slots for String.format, filled with app version, VID and locale, in that
        // order.
        PMAC_URL_FORMAT = PMAC_SERVER + "upgrade?appver=%s&vid=%s&locale=%s";
        MY_ACCOUNT_URL = server + "account/";
        // AppAuth talks to its issuer over https only (an http address throws in its background task)
        AUTH_ISSUER_URL = server.replaceFirst("^http:", "https:") + "auth/realms/Consumer/";
    }

    /** Reads the server setting again, so a run may set it before the jobs start. */
    public static void initString(Context context) {
        // The context is not used; each call rebuilds every URL from the property's current value.
        loadServer();
    }

    public static String makeLogTag(Class<?> cls) {
        // e.g. ServiceConfig.class gives "TMMS-ServiceConfig".
        return "TMMS-" + cls.getSimpleName();
    }

    /** The vendor ID that the licence server last gave this device ("" before any). */
    public static String getVID(Context context) {
        // Reads the same "vid" key as PreferenceHelper.vid(), so it gives "" until a VID is
        // stored.
        return PreferenceHelper.getInstance(context).vid();
    }
}
