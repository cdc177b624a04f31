package com.dalbebex.host;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

/**
 * React Native's part: a CatalystInstance stand-in built with java.lang.reflect.Proxy. Every JS
 * module it hands out (RCTDeviceEventEmitter, RCTEventEmitter) reports its calls to a listener;
 * everything else returns a default (null/0/false, or another stand-in for interface results).
 */
final class FakeCatalyst {
    final CatalystInstance instance;
    /** The registered native modules, which getNativeModule(Class) answers from. */
    final List<NativeModule> modules = new CopyOnWriteArrayList<>();

    FakeCatalyst(BiConsumer<String, List<Object>> jsCalls) {
        instance = stub(CatalystInstance.class, (proxy, method, args) -> {
            if (method.getName().equals("getJSModule") && args != null && args[0] instanceof Class) {
                @SuppressWarnings("unchecked")
                Class<? extends JavaScriptModule> js = (Class<? extends JavaScriptModule>) args[0];
                return stub(js, (p, m, a) -> {
                    jsCalls.accept(js.getSimpleName() + "." + m.getName(), a == null ? List.of() : Arrays.asList(a));
                    return defaultValue(m.getReturnType());
                });
            }
            if (method.getName().equals("getNativeModule") && args != null && args[0] instanceof Class) {
                return modules.stream().filter(((Class<?>) args[0])::isInstance).findFirst().orElse(null);
            }
            return defaultValue(method.getReturnType());
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            if (m.getDeclaringClass() != Object.class) return handler.invoke(p, m, a);
            switch (m.getName()) {
                case "equals": return p == a[0];
                case "hashCode": return System.identityHashCode(p);
                default: return "stub@" + Integer.toHexString(System.identityHashCode(p));
            }
        });
    }

    private static Object defaultValue(Class<?> type) {
        if (type == void.class) return null;
        if (type == boolean.class) return false;
        if (type == long.class) return 0L;
        if (type == int.class) return 0;
        if (type == double.class) return 0d;
        if (type == float.class) return 0f;
        if (type.isPrimitive()) return (short) 0;
        if (type.isInterface()) return stub(type, (p, m, a) -> defaultValue(m.getReturnType()));
        return null;
    }
}
