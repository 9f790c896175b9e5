/*
 * Coroutine body that delivers the fixed code 50001 to a one-argument callback. If the key is null
 * or empty, it uses the callback given to the constructor. Otherwise it looks up the callback that
 * BillingManager.errorCallbacks holds under that key. create and invoke copy both fields into a
 * new instance and run it at once, without suspending.
 */
package billing2;

import kotlin.coroutines.Continuation;

import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class InvokeKeyedCallbackCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final String key;
    public final Function1 callback;

    public InvokeKeyedCallbackCoroutine(String str, Function1 function1, Continuation continuation) {
        super(2, continuation);
        this.key = str;
        this.callback = function1;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> completion) {
        return new InvokeKeyedCallbackCoroutine(this.key, this.callback, completion);
    }

    @Override
    public final Object invoke(CoroutineScope p1, Continuation<? super Unit> p2) {
        return ((InvokeKeyedCallbackCoroutine) create(p1, p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        String str = this.key;
        // A non-empty key always takes the map lookup and ignores the callback field, even when
        // that field is set. A key with no entry, or a null direct callback, delivers nothing.
        // Exceptions from the callback are not caught here.
        if (str == null || str.length() == 0) {
            Function1 direct = this.callback;
            if (direct != null) {
                direct.invoke(new Integer(50001));
            }
        } else {
            Function1 registered = (Function1) BillingManager.errorCallbacks.get(str);
            if (registered != null) {
                registered.invoke(new Integer(50001));
            }
        }
        return Unit.INSTANCE;
    }
}
