package app.ui.decor;

/**
 * Marks the callbacks of the certificate-pinned connections.
 */
public interface AppUtil {
}
