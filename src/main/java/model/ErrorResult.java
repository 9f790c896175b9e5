/*
 * Connection contract: callers can check isOpen, register a data callback for what arrives and an
 * end callback for closing.
 */
package model;

import app.callback.ExceptionCallback;
import app.callback.ResultCallback;

/**
 * The connection that an operation ran on: it hands what it receives to its data callback and
 * tells its end callback when it closes.
 */
public interface ErrorResult {
    boolean isOpen();

    void setDataCallback(ResultCallback callback);

    void setEndCallback(ExceptionCallback callback);
}
