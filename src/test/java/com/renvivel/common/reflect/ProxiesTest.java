/*
 * Checks Proxies.dispatchUncaughtException. The proxy passes each call to the wrapped
 * implementation and returns its value. An exception thrown by the implementation goes to the
 * current thread's uncaught exception handler, not to the caller, and that call returns 0 for its
 * int result. The test installs a recording handler and restores the previous one in finally.
 */
package com.renvivel.common.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ProxiesTest {
    interface Callback {
        int onResult(String result);
    }

    @Test
    public void aThrowingCallbackReachesTheUncaughtHandlerNotTheCaller() {
        final List<Throwable> uncaught = new ArrayList<>();
        final Thread thread = Thread.currentThread();
        final Thread.UncaughtExceptionHandler previous = thread.getUncaughtExceptionHandler();
        thread.setUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        try {
            final IllegalStateException bug = new IllegalStateException("app bug");
            final Callback proxy = Proxies.dispatchUncaughtException(Callback.class, result -> {
                if (result == null) {
                    throw bug;
                }
                return result.length();
            });

            assertEquals(2, proxy.onResult("ok"));
            // A null argument makes the implementation throw bug. The caller gets 0 instead, and
            // the handler records that same instance.
            assertEquals(0, proxy.onResult(null));
            assertEquals(1, uncaught.size());
            assertSame(bug, uncaught.get(0));
        } finally {
            thread.setUncaughtExceptionHandler(previous);
        }
    }
}
