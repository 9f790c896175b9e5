package applock;

/**
 * Event posted when the permissions screen closes, so that screens waiting on a permission check
 * again.
 */
public final class AppLockCallback {
}
