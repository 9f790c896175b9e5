/*
 * Runnable that, when run, passes false and a code shifted from baseCode to the callback; a
 * baseCode of 12 yields (false, 30012).
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import kotlin.jvm.functions.Function2;

public final class ErrorCodeOffsetCoroutine implements Runnable {
    public final Function2 callback;
    public final int baseCode;

    public ErrorCodeOffsetCoroutine(Function2 function2, int baseCode) {
        this.callback = function2;
        this.baseCode = baseCode;
    }

    @Override
    public final void run() {
        // reports failure with the result code offset by 30000
        callback.invoke(false, baseCode + 30000);
    }
}
