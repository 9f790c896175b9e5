package support;

import java.io.IOException;

import app.callback.ExceptionCallback;
import app.callback.ExceptionWithResultCallback;
import app.lockscreen.listeners.LockScreenLayoutHolder;
import app.state.CallbackHolder;
import model.ErrorResult;

/**
 * End callback of a proxy CONNECT exchange (kind 29, set by LockScreenLayoutHolder.onException):
 * the connect result goes to the holder's callback together with the socket.
 * The other roles of the decompiled class (emoji font config, Glide loaders, window insets,
 * fingerprint dialog icons ...) were library internals with no caller in the app and were left out.
 */
public final class EmojiConfigFactory implements ExceptionCallback {

    public Object delegate;

    // Selects which role this instance plays
    public int type;

    public EmojiConfigFactory(Object obj, int i) {
        type = i;
        this.delegate = obj;
    }

    @Override
    public final void onException(Exception exc) {
        LockScreenLayoutHolder holder = (LockScreenLayoutHolder) delegate;
        ErrorResult socket = (ErrorResult) holder.value;
        // A null exception on a connection that is no longer open becomes an IOException, so the
        // callback gets a cause.
        Exception failure = !socket.isOpen() && exc == null
                ? new IOException("socket closed before proxy connect response") : exc;
        ((ExceptionWithResultCallback) ((CallbackHolder) holder.extra).callback).onExceptionWithResult(failure, socket);
    }
}
