/*
 * A suspend lambda that, when run, calls launchUpdate on the ScanAgent callback with code 8 and
 * returns Unit without ever suspending. invoke ignores its first argument and builds a fresh
 * instance from the continuation passed second, so each call runs with its own state.
 */
package wellenia;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import app.scan2.ScanAgent;

public final class SyncCoroutineEight extends SuspendLambda implements Function2<Object, Object, Object> {
    public SyncCoroutineEight(final Continuation continuation) {
        super(2, continuation);
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        return new SyncCoroutineEight(continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return new SyncCoroutineEight((Continuation)o2).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        // Rethrows if the resumed result carries a failure, so no update is launched in that case.
        ResultKt.throwOnFailure(o);
        ScanAgent.getCallback().launchUpdate(false, false, 8, true);
        return Unit.INSTANCE;
    }
}
