/*
 * Hook that hands an implementer the Exception raised by some operation.
 */
package app.callback;

public interface ExceptionCallback {
    void onException(Exception e);
}
