/*
 * Contract for passing on a response: the connection, its recorded header lines, the request URI
 * and id, and a callback.
 */
package misc;

import android.net.Uri;

import app.callback.ExceptionWithResultCallback;
import model.ErrorResult;

/**
 * Takes over a response once its status line and headers are read.
 */
public interface ResponseHandler {
    void dispatch(ErrorResult socket, SensorStatsWrapper headers, Uri uri, int requestId, ExceptionWithResultCallback callback);
}
