package billing2;

import app.coroutine.Continuation2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import suspending.SuspendLambda;

/**
 * Coroutine body that reports a failed outcome: the callback receives false and the code captured
 * at construction.
 */
public final class BooleanCallbackCoroutine extends SuspendLambda implements Function2 {
    public final Function2 callback;
    public final int code;

    public BooleanCallbackCoroutine(Function2 callback, int code, Continuation2 continuation) {
        super(2, continuation);
        this.callback = callback;
        this.code = code;
    }

    @Override
    public final Continuation2 create(Object value, Continuation2 completion) {
        return new BooleanCallbackCoroutine(callback, code, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((BooleanCallbackCoroutine) create(p1, (Continuation2) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Any exception from the callback is printed and swallowed, so this body always finishes
        // with Unit.
        try {
            this.callback.invoke(false, new Integer(this.code));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return Unit.INSTANCE;
    }
}
