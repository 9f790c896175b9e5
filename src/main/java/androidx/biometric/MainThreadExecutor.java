/*
 * An Executor that posts each command to a Handler chosen by caseId. The no-argument constructor
 * makes its own Handler on the main looper. The two-argument constructor leaves handler null, and
 * in case 6 the Handler is read from the owner's slot B at each execute.
 */
package androidx.biometric;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import app.database.DataHolder;

/**
 * An Executor that runs each task on the main thread. Case 6 posts to the main-looper Handler the
 * DataHolder (task executor) keeps; the plain one has its own.
 */
public final class MainThreadExecutor implements Executor {
    public final Object owner;
    public final int caseId;
    private final Handler handler;

    public MainThreadExecutor() {
        this.owner = null;
        this.caseId = 0;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public MainThreadExecutor(Object owner, int caseId) {
        this.owner = owner;
        this.caseId = caseId;
        this.handler = null;
    }

    @Override
    public final void execute(Runnable command) {
        switch (this.caseId) {
            // The owner must be a DataHolder whose slot B holds a Handler; both casts depend on
            // that.
            case 6:
                ((Handler) ((DataHolder) this.owner).getSlotB()).post(command);
                return;
            // Every case other than 6 posts through the field handler, which only the no-argument
            // constructor sets.
            default:
                this.handler.post(command);
        }
    }
}
