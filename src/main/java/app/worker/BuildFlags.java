/*
 * The build-wide switches and server settings are plain public statics, with no locking and no
 * volatile. Any code may reassign them at run time, and the values below are what a run starts
 * with.
 */
package app.worker;

/**
 * Settings fixed for this build (Japan, Google Play) and the server addresses that a run may point
 * elsewhere, such as at a test server on this machine.
 */
public final class BuildFlags {
    /** Language groups of the locale map: "JP" for this build. */
    public static String languageSet = "JP";
    public static boolean forceJapanese = false;
    public static boolean betaEnabled = false;
    public static boolean debugEnabled = false;
    /** Set to stop pattern updates. */
    public static boolean updateBlocked = false;
    /** The activity set-up was done already, so screens skip it. */
    public static boolean setupDone = false;
    public static boolean skipWindowSetup = false;
    /** The Wi-Fi alert also checks the web-block list. */
    public static boolean enableWebblockWificheck = true;

    /** The pre-install scan server and its credentials. */
    public static String marsServerUrl = "https://localhost";
    public static String marsServerUser = "";
    public static String marsServerPwd = "";

    /** The pattern server of the RalveLix and Mars patterns. */
    public static String ralveLixSpecialServer = "https://localhost";
    public static String ralveLixSpecialPath = "/pattern";
    /**
     * The ids of the Mars bitmap and social patterns requested from the pattern server above.
     */
    public static String marsBitmapPatternId = "marsbitmap";
    public static String marsSocialPatternId = "marssocial";

    private BuildFlags() {
    }
}
