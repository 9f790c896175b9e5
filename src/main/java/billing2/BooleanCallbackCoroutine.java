/*
 * Coroutine body that reports a failure to a two-argument callback, passing false and the stored
 * code. create and invoke copy the callback and code into a new instance bound to the given
 * continuation and run it at once. The body never suspends.
 */
package billing2;

import kotlin.coroutines.Continuation;

import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;

import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class BooleanCallbackCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final Function2 callback;
    public final int code;

    public BooleanCallbackCoroutine(Function2 callback, int code, Continuation continuation) {
        super(2, continuation);
        this.callback = callback;
        this.code = code;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> completion) {
        return new BooleanCallbackCoroutine(callback, code, completion);
    }

    @Override
    public final Object invoke(CoroutineScope p1, Continuation<? super Unit> p2) {
        return ((BooleanCallbackCoroutine) create(p1, p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            // Any Throwable from the callback is printed and then dropped, so a failing callback
            // does not fail the coroutine. Compare SuccessCallbackCoroutine, which passes true and
            // 0.
            this.callback.invoke(false, new Integer(this.code));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return Unit.INSTANCE;
    }
}
