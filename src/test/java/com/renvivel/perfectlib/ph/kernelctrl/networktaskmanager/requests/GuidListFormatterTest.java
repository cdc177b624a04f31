/*
 * Checks that GuidListFormatter.format joins guids with commas and no spaces, keeping the given
 * order instead of sorting it.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.requests;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class GuidListFormatterTest {

    @Test
    public void joinsGuidsWithCommasInOrder() {
        assertEquals("b,a,c", GuidListFormatter.format(Arrays.asList("b", "a", "c")));
    }
}
