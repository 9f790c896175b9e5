package app.lock3;

/**
 * Lock screen lifecycle callbacks. onAuthResult reports each attempt's outcome.
 */
public interface LockScreenListener {
    void onShown();

    void onAuthResult(boolean success);

    void onHidden();

    void onCancelled();

    void onRetry();

    void onLockedOut();

    void onUnlocked();
}
