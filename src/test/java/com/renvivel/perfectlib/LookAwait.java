package com.renvivel.perfectlib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Waits for a callback that the SDK posts to the main thread: idles the main looper until the
 * callback has set the result.
 */
public final class LookAwait {
    private LookAwait() {
    }

    public static <T> T await(AtomicReference<T> result) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; result.get() == null; Thread.sleep(5)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no callback in 30 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }
}
