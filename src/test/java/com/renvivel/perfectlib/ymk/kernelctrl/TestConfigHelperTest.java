/*
 * Checks that TestConfigHelper reads SHADE_FINDER_LAB from mcsdk.ini in the debug folder as three
 * comma-separated floats for L, a and b. It must give null when only two values are given or when
 * the file is missing.
 */
package com.renvivel.perfectlib.ymk.kernelctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renvivel.perfectlib.makeupcam.camera.ColorLab32f;
import com.renvivel.perfectlib.ymk.Globals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TestConfigHelperTest {
    @Test
    public void theShadeFinderLabComesFromMcsdkIniInTheDebugFolder() throws Exception {
        Globals.init(RuntimeEnvironment.getApplication());
        final File ini = new File(BaseConfigHelper.DEBUG_ROOT_FOLDER, "mcsdk.ini");
        ini.getParentFile().mkdirs();

        // Spaces around the equals sign and after the commas are accepted. 50, 10.5 and -3.2
        // become l, a and b.
        Files.write(ini.toPath(), "SHADE_FINDER_LAB = 50, 10.5, -3.2\n".getBytes(StandardCharsets.UTF_8));
        final ColorLab32f lab = new TestConfigHelper().getShadeFinderLab();
        assertEquals(50f, lab.l, 0f);
        assertEquals(10.5f, lab.a, 0f);
        assertEquals(-3.2f, lab.b, 0f);

        // With two values the setting is rejected as a whole: null comes back, not a color with a
        // missing part.
        Files.write(ini.toPath(), "SHADE_FINDER_LAB=50,10.5\n".getBytes(StandardCharsets.UTF_8));
        assertNull(new TestConfigHelper().getShadeFinderLab());
        // Once the file is deleted, the lookup gives null as well.
        ini.delete();
        assertNull(new TestConfigHelper().getShadeFinderLab());
    }
}
