/*
 * Event carrying whether every requested permission was granted when the page closed.
 */
package app.chatbot;

/** Posted when the permission request page is closed. */
public final class PageResult {
    public final boolean allGranted;

    public PageResult(boolean allGranted) {
        this.allGranted = allGranted;
    }
}
