/*
 * Checks Unchecked.of. A RuntimeException comes back as the same object, and a checked exception
 * comes back wrapped as the cause. An Error is thrown instead of returned, and the same instance
 * reaches the catch.
 */
package com.renvivel.common.utility;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.IOException;

public class UncheckedTest {
    @Test
    public void uncheckedPassThroughAndCheckedBecomeTheCause() {
        final IllegalStateException runtime = new IllegalStateException();
        assertSame(runtime, Unchecked.of(runtime));

        final IOException checked = new IOException();
        assertSame(checked, Unchecked.of(checked).getCause());

        final AssertionError error = new AssertionError();
        try {
            Unchecked.of(error);
            fail();
        } catch (AssertionError thrown) {
            assertSame(error, thrown);
        }
    }
}
