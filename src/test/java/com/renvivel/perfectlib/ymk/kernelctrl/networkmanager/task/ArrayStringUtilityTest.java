/*
 * Checks that ArrayStringUtility.toString writes a list as a JSON array of quoted strings, turning
 * the number 12 into "12", and writes an empty list as [].
 */
package com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.task;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ArrayStringUtilityTest {

    @Test
    public void writesAJsonArrayOfStrings() {
        assertEquals("[\"g1\",\"12\"]", ArrayStringUtility.toString(Arrays.asList("g1", 12)));
        assertEquals("[]", ArrayStringUtility.toString(Collections.emptyList()));
    }
}
