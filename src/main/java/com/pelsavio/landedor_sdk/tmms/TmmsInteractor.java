/*
 * Static holder between the host app and the SDK. The host fills in the values through the
 * setters. ASService reads them into the session start request and ChatClient reads the server
 * address on every call. Every string starts as "" and the status as 0, and no access is
 * synchronized, so values should be set before a session starts.
 */
package com.pelsavio.landedor_sdk.tmms;

import android.text.TextUtils;

import com.pelsavio.landedor_sdk.manager.LandeDorManager;

/**
 * The values the app hands to the chat SDK (server, account, product, log paths) and the
 * session status the SDK keeps.
 */
public final class TmmsInteractor {
    /**
     * Read by ChatClient.url on every request; it must not be null there.
     */
    private static String asServer = "";
    private static String supportSite = "";
    private static String version = "";
    private static String uid = "";
    private static String fcmDeviceToken = "";
    private static String level = "";
    private static String productID = "";
    private static String channelSkuID = "";
    private static String email = "";
    private static String sn = "";
    private static String workingLogPath = "";
    private static String backupLogPath = "";
    /**
     * ASService sets 3 after a successful start and 5 after terminate().
     */
    private static int sessionStatus = 0;

    private TmmsInteractor() {
    }

    public static void setASServer(String server) { asServer = server; }
    public static String getASServer() { return asServer; }
    public static void setSupportSite(String site) { supportSite = site; }
    public static String getSupportSite() { return supportSite; }
    public static void setVersion(String v) { version = v; }
    public static String getVersion() { return version; }
    public static void setUid(String v) { uid = v; }
    public static String getUid() { return uid; }
    public static void setFcmDeviceToken(String v) { fcmDeviceToken = v; }
    public static String getFcmDeviceToken() { return fcmDeviceToken; }
    public static void setLevel(String v) { level = v; }
    public static String getLevel() { return level; }
    public static void setProductID(String v) { productID = v; }
    public static String getProductID() { return productID; }
    public static void setChannelSkuID(String v) { channelSkuID = v; }
    public static String getChannelSkuID() { return channelSkuID; }
    public static void setEmail(String v) { email = v; }
    public static String getEmail() { return email; }
    public static void setSN(String v) { sn = v; }
    public static String getSN() { return sn; }
    public static void setWorkingLogPath(String v) { workingLogPath = v; }
    public static String getWorkingLogPath() { return workingLogPath; }
    public static void setBackupLogPath(String v) { backupLogPath = v; }
    public static String getBackupLogPath() { return backupLogPath; }
    public static void setSessionStatus(int status) { sessionStatus = status; }
    public static int getSessionStatus() { return sessionStatus; }

    /**
     * A new FCM token replaces the one the chat server knows at the next session start.
     */
    public static void updateFcmDeviceToken(String token) {
        // Same effect as setFcmDeviceToken: the new value is read by the next evStartSession.
        fcmDeviceToken = token;
    }

    /**
     * The production server is the one reached over https.
     */
    public static boolean isProdServer() {
        return asServer != null && asServer.startsWith("https://");
    }

    public static boolean isJASite() {
        // Null-safe, exact and case-sensitive: only "JA" matches.
        return TextUtils.equals("JA", supportSite);
    }

    /**
     * The app has collected the logs support asked for (into the working log path): they go to
     * the chat server.
     */
    public static void collectLogFinish() {
        // Only the working log path is passed; the backup path is not used here.
        LandeDorManager.getInstance().uploadLogs(workingLogPath);
    }
}
