package billing2;

import kotlin.coroutines.Continuation;

import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;

import kotlin.coroutines.jvm.internal.SuspendLambda;

/**
 * Coroutine body that reports success to a two-argument callback, passing true and 0. create and
 * invoke copy the callback into a new instance bound to the given continuation and run it without
 * suspending.
 */
public final class SuccessCallbackCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final Function2 callback;

    public SuccessCallbackCoroutine(Function2 callback, Continuation continuation) {
        super(2, continuation);
        this.callback = callback;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> completion) {
        return new SuccessCallbackCoroutine(callback, completion);
    }

    @Override
    public final Object invoke(CoroutineScope p1, Continuation<? super Unit> p2) {
        return ((SuccessCallbackCoroutine) create(p1, p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            // Any Throwable from the callback is printed and dropped, so the coroutine still
            // completes with Unit. BooleanCallbackCoroutine passes false and a code instead.
            this.callback.invoke(true, new Integer(0));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return Unit.INSTANCE;
    }
}
