/*
 * Writes each value type through a BasicPreferences made from a file name. It reads every value
 * back through a second BasicPreferences that wraps the application's SharedPreferences of that
 * same name, so both must share one store. The same reader then confirms the effects of remove,
 * removeCompletely and clear.
 */
package com.renvivel.common.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvivel.common.PfCommons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BasicPreferencesTest {
    @Test
    public void valuesWrittenUnderANameAreReadBackFromThatFile() {
        final BasicPreferences preferences = new BasicPreferences("BasicPreferencesTest");
        PfCommons.init(RuntimeEnvironment.getApplication(), Collections.<String>emptyList());

        preferences.putString("s", "v");
        preferences.putInt("i", 3);
        // 3 plus 2 gives the 5 that sameFile reads back.
        preferences.increaseInt("i", 2);
        preferences.putLong("l", 4L);
        preferences.putFloat("f", 0.5f);
        preferences.putBoolean("b", true);

        final BasicPreferences sameFile = new BasicPreferences(RuntimeEnvironment.getApplication()
                .getSharedPreferences("BasicPreferencesTest", 0));
        assertEquals("v", sameFile.getString("s", null));
        assertEquals(5, sameFile.getInt("i", 0));
        assertEquals(4L, sameFile.getLong("l", 0));
        assertEquals(0.5f, sameFile.getFloat("f", 0), 0f);
        assertTrue(sameFile.getBoolean("b", false));

        preferences.remove("s");
        // removeCompletely and clear both return true here. After them, the shared file holds
        // neither key and then nothing at all.
        assertTrue(preferences.removeCompletely(Collections.singleton("i")));
        assertFalse(sameFile.contains("s"));
        assertFalse(sameFile.contains("i"));
        assertTrue(preferences.clear());
        assertTrue(sameFile.getAll().isEmpty());
    }
}
