package com.pelsavio.tmmssuite.consumer.main.ui;

import kotlin.jvm.functions.Function2;

/**
 * Step that ignores its input and always reports (false, 20002) to the callback.
 */
public final class ErrorCodeCoroutine implements Runnable {
    public final Function2 callback;

    public ErrorCodeCoroutine(Function2 function2) {
        this.callback = function2;
    }

    @Override
    public final void run() {
        // reports failure with error code 20002
        callback.invoke(false, 20002);
    }
}
