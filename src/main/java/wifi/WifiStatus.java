/*
 * An immutable result of a Wi-Fi check: the overall verdict in status plus the details behind it,
 * all set once by the constructor.
 */
package wifi;

/**
 * Outcome of a Wi-Fi check, posted on the app's event bus; the Application opens the Wi-Fi alert
 * with it.
 */
public final class WifiStatus {
    /** True when the network was found safe. */
    public final boolean status;
    public final String mitm;
    public final String certIssuer;
    /**
     * captivePortal, internetAccess and encrypt are plain flags, with no third state for unknown.
     */
    public final boolean captivePortal;
    public final boolean internetAccess;
    public final boolean encrypt;

    public WifiStatus(boolean status, String mitm, String certIssuer, boolean captivePortal, boolean internetAccess, boolean encrypt) {
        this.status = status;
        this.mitm = mitm;
        this.certIssuer = certIssuer;
        this.captivePortal = captivePortal;
        this.internetAccess = internetAccess;
        this.encrypt = encrypt;
    }
}
