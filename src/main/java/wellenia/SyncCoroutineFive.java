/*
 * A suspend lambda that, when run, calls launchUpdate on the ScanAgent callback with code 5 and
 * then turns off ScanFlags.autoSyncEnabled. It returns Unit without suspending. invoke ignores its
 * first argument and builds a fresh instance from the continuation passed second.
 */
package wellenia;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import app.scan2.ScanAgent;

public final class SyncCoroutineFive extends SuspendLambda implements Function2<Object, Object, Object> {
    public SyncCoroutineFive(final Continuation continuation) {
        super(2, continuation);
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        return new SyncCoroutineFive(continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return new SyncCoroutineFive((Continuation)o2).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        // Rethrows if the resumed result carries a failure, so neither the update nor the flag
        // change happens.
        ResultKt.throwOnFailure(o);
        ScanAgent.getCallback().launchUpdate(false, false, 5, true);
        // Cleared only after launchUpdate returns, so an exception thrown from it leaves the flag
        // set.
        ScanFlags.autoSyncEnabled = false;
        return Unit.INSTANCE;
    }
}
