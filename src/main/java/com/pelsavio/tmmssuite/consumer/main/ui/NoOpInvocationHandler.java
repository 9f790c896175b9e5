/*
 * Proxy handler that answers every call with null; for a method returning a primitive, the proxy
 * then throws NullPointerException.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class NoOpInvocationHandler implements InvocationHandler {

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        return null;
    }
}
