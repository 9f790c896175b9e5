/*
 * A single-method callback with one boolean argument, so Java and Kotlin callers can pass a
 * lambda.
 */
package landedor;

/**
 * Told whether the chat support entry shows (LandeDorUtil.setEntryListenerAndCheck).
 */
public interface LandeDorEntryListener {
    void onEntryShow(boolean show);
}
