package billing2;

import app.coroutine.Continuation2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import suspending.SuspendLambda;

/**
 * Coroutine body that reports success: the callback always receives true with code 0.
 */
public final class SuccessCallbackCoroutine extends SuspendLambda implements Function2 {
    public final Function2 callback;

    public SuccessCallbackCoroutine(Function2 callback, Continuation2 continuation) {
        super(2, continuation);
        this.callback = callback;
    }

    @Override
    public final Continuation2 create(Object value, Continuation2 completion) {
        return new SuccessCallbackCoroutine(callback, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((SuccessCallbackCoroutine) create(p1, (Continuation2) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Callback exceptions are printed and swallowed, so this body always finishes with Unit.
        try {
            this.callback.invoke(true, new Integer(0));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return Unit.INSTANCE;
    }
}
