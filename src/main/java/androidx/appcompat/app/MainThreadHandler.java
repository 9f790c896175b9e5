/*
 * A Handler bound to the main looper, so everything posted to it runs on the main thread whichever
 * thread posts it. handleMessage only logs the message code and the type of the owner.
 */
package androidx.appcompat.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import app.Utils;

/**
 * A main-thread handler held by a screen or service ({@link #owner}, weakly so that the handler
 * does not keep it alive). Its owners post runnables to it; messages have no handler of their
 * own and are logged.
 */
public final class MainThreadHandler extends Handler {

    public final WeakReference<Object> owner;

    public MainThreadHandler(Object owner) {
        super(Looper.getMainLooper());
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        // The weakly held owner may already have been collected, and then get returns null and the
        // log says (gone).
        Object o = owner.get();
        Utils.logNoticeTagged("Handler", "message " + msg.what + " for " + (o == null ? "(gone)" : o.getClass().getSimpleName()));
    }
}
