/*
 * Adapts an InputStream into a PageStatus tied to an EventLoop. The constructor starts a new
 * thread built from this instance, so work begins as soon as the object exists. Errors and closing
 * are reported back by posting an i_2 task to the host loop through notifyError. isAvailable
 * always returns false and getName always returns null.
 */
package app.push;

import androidx.activity.e_2;
import androidx.appcompat.widget.i_2;

import app.callback.ExceptionCallback;
import app.callback.ResultCallback;

import java.io.InputStream;

import stream.EventLoop;
import stream.PageData;
import stream.PageStatus;

public final class StreamSource implements PageStatus {
    public final EventLoop host;
    public final InputStream input;
    public int retryCount;
    public ResultCallback listener;
    public ExceptionCallback callback;
    public final PageData buffer;

    public StreamSource(final EventLoop host, final InputStream inputStream) {
        this.retryCount = 0; 
        this.buffer = new PageData();
        this.host = host;
        this.input = inputStream;
        // The thread starts before the constructor returns, so every field it might read is
        // assigned above this line.
        final e_2 obj = new e_2(this,22); 
        new Thread(obj).start();
    }
    @Override
    public final EventLoop getHost() {
        return this.host;
    }

    @Override
    public final boolean isAvailable() {
        return false;
    }

    @Override
    public final void setCallback(final ExceptionCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void setListener(final ResultCallback listener) {
        this.listener = listener;
    }

    public final void notifyError(final Exception e) {
        host.post(new i_2(26,this,e)); 
    }

    @Override
    public final void close() {
        // Posts a notice with a null exception before the stream is closed; any exception thrown
        // by close is swallowed.
        this.notifyError(null);
        try {
            this.input.close();
        } catch (final Exception ex) {}
    }

    @Override
    public final String getName() {
        return null;
    }

    @Override
    public final ResultCallback getListener() {
        return this.listener;
    }
}
