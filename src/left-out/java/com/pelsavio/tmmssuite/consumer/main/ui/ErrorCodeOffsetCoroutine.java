/*
 * Coroutine body that reports a failure to the callback with the stored result's code moved into a
 * separate range, then finishes with Unit. invoke builds a new instance through create, carrying
 * over the same callback and result, and runs invokeSuspend on that copy.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import results.ErrorResult;

public final class ErrorCodeOffsetCoroutine extends bj.i_2 implements Function2 {
    public final Function2 callback;
    /**
     * Result whose code is reported when the body runs; a code of 5 makes the callback receive
     * (false, 30005).
     */
    public final ErrorResult base;

    public ErrorCodeOffsetCoroutine(Function2 function2, ErrorResult result, zi.e_2 continuation) {
        super(2, continuation);
        this.callback = function2;
        this.base = result;
    }

    @Override
    public final zi.e_2 create(Object obj, zi.e_2 completion) {
        return new ErrorCodeOffsetCoroutine(callback, base, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ErrorCodeOffsetCoroutine) create((CoroutineScope) p1, (zi.e_2) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ad.e_2.C(obj);
        // reports failure with the result code offset by 30000
        callback.invoke(false, base.code + 30000);
        return Unit.INSTANCE;
    }
}
