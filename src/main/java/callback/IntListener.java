package callback;

/**
 * It has a single abstract method, so a lambda can implement it.
 */
public interface IntListener {
    /**
     * callback with int value
     */
    void onValue(int value);
}
