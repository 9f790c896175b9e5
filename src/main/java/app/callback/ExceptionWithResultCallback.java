/*
 * Hook that passes an Exception together with its ErrorResult to the implementer.
 */
package app.callback;

import model.ErrorResult;

public interface ExceptionWithResultCallback {
    void onExceptionWithResult(Exception e, ErrorResult errorCode);
}
