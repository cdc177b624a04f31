package com.renvivel.common.reflect;

import com.renvivel.thirdparty.com.google.common.base.Defaults;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Dynamic proxies around callbacks.
 */
public final class Proxies {
    private Proxies() {
    }

    /**
     * Wraps a callback so that an exception thrown by any of its methods doesn't reach the SDK code
     * that called it: the exception goes to the calling thread's uncaught exception handler, as if
     * the callback had been run by that thread on its own, and the call returns the return type's
     * default value (null, 0, false).
     */
    @SuppressWarnings("unchecked")
    public static <T> T dispatchUncaughtException(Class<T> type, final T delegate) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException {
                try {
                    method.setAccessible(true);
                    return method.invoke(delegate, args);
                } catch (InvocationTargetException e) {
                    final Thread thread = Thread.currentThread();
                    thread.getUncaughtExceptionHandler().uncaughtException(thread, e.getCause());
                    return Defaults.defaultValue(method.getReturnType());
                }
            }
        });
    }
}
