package com.renvivel.perfectlib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Waits for an answer that arrives on the main thread: idles the main looper until the reference
 * is set, failing after 30 seconds.
 */
public final class Await {
    private Await() {
    }

    public static <T> T value(AtomicReference<T> reference) throws InterruptedException {
        final long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        while (reference.get() == null) {
            if (System.nanoTime() > end) {
                throw new AssertionError("No answer within 30 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return reference.get();
    }
}
