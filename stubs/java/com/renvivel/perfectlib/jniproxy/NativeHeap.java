package com.renvivel.perfectlib.jniproxy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native engine (the engine's .so files can't run here): the "native heap" of
 * the JNI stand-ins. A native pointer is a handle into this table; 0 is the null pointer.
 * Concurrent, because proxies free their objects from the finalizer thread.
 */
final class NativeHeap {
    private static final Map<Long, Object> objects = new ConcurrentHashMap<>();
    private static final AtomicLong nextAddress = new AtomicLong(0x1000L);

    static long allocate(Object object) {
        final long address = nextAddress.getAndAdd(16L);
        objects.put(address, object);
        return address;
    }

    /**
     * Returns null for address 0. An address that was never allocated, was freed, or holds another
     * type throws, as a native call on it would crash.
     */
    static <T> T get(long address, Class<T> type) {
        if (address == 0L) {
            return null;
        }
        final Object object = objects.get(address);
        if (!type.isInstance(object)) {
            throw new IllegalStateException("Invalid native " + type.getSimpleName() + " pointer 0x" + Long.toHexString(address));
        }
        return type.cast(object);
    }

    static void free(long address) {
        objects.remove(address);
    }

    private NativeHeap() {
    }
}
