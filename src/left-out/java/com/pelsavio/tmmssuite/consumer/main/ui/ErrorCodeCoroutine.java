/*
 * Coroutine body that, when run, hands the callback the pair (false, 20002) and finishes with
 * Unit. invoke casts its two arguments to a CoroutineScope and a continuation. It then builds a
 * fresh instance through create with the same callback and runs invokeSuspend on that new
 * instance, not on the receiver.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ErrorCodeCoroutine extends bj.i_2 implements Function2 {
    public final Function2 callback;

    public ErrorCodeCoroutine(Function2 function2, zi.e_2 continuation) {
        super(2, continuation);
        this.callback = function2;
    }

    @Override
    public final zi.e_2 create(Object obj, zi.e_2 completion) {
        return new ErrorCodeCoroutine(callback, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ErrorCodeCoroutine) create((CoroutineScope) p1, (zi.e_2) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ad.e_2.C(obj);
        // reports failure with error code 20002
        callback.invoke(false, 20002);
        return Unit.INSTANCE;
    }
}
