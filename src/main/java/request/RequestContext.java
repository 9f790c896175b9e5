/*
 * Mutable per-request state that its users fill in. Each instance gets its own fresh
 * SensorStatsWrapper; the uri, id, handler and callback start null or 0.
 */
package request;

import android.net.Uri;

import app.callback.ExceptionWithResultCallback;
import misc.ResponseHandler;
import misc.SensorStatsWrapper;

/**
 * What a pending request needs while its response headers are read.
 */
public final class RequestContext {
    public Uri uri;
    public int requestId;
    public SensorStatsWrapper statsWrapper = new SensorStatsWrapper();
    public ResponseHandler handler;
    public ExceptionWithResultCallback exceptionCallback;
}
