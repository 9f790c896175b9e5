package app.lock3;

/**
 * What a lock screen is told by its credential checker (AppLockCredentialChecker): onStart,
 * onPause and onCancel a right account password, PIN and pattern; onResume, onStop and onDestroy
 * a wrong one; onAuthResult whether the fingerprint link can be used.
 */
public interface LockScreenListener {
    void onStart();

    void onAuthResult(boolean success);

    void onPause();

    void onCancel();

    void onResume();

    void onStop();

    void onDestroy();
}
