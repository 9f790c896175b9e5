/*
 * Immutable event holding changedCount, set once by the constructor.
 */
package app.chatbot;

/** Posted when the apps that go through the VPN changed; MainService restarts the VPN. */
public final class VpnAppsChangedEvent {
    public final int changedCount;

    public VpnAppsChangedEvent(int changedCount) {
        this.changedCount = changedCount;
    }
}
