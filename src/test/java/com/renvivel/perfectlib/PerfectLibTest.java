/*
 * Tests PerfectLib's licence step both ways. A real init runs against a LicenceServer that refuses
 * it, and a granted answer goes through Licensed, whose functionalities last until release. The
 * tests also check which country and locale codes are accepted.
 */
package com.renvivel.perfectlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalbebex.stubs.LicenceServer;
import com.renvivel.perfectlib.internal.InternalConfig;

import java.net.URI;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PerfectLibTest {
    private static Configuration configuration() {
        return Configuration.builder().setModelPath(PerfectLib.ModelPath.assets("model")).build();
    }

    @Test
    public void initIsRefusedByTheLicenceServer() throws Exception {
        // The stub listens on the port of the configured init server, so init's own licence
        // request reaches it.
        final LicenceServer server = new LicenceServer(URI.create(InternalConfig.settings.initServer).getPort());
        server.start();
        try {
            final Object[] answer = new Object[1];
            PerfectLib.init(RuntimeEnvironment.getApplication(), configuration(), new PerfectLib.InitialCallback() {
                @Override
                public void onInitialized(Set<Functionality> functionalities, Map<String, Throwable> errors) {
                    answer[0] = functionalities;
                }

                @Override
                public void onFailure(Throwable throwable, Map<String, Throwable> errors) {
                    answer[0] = throwable;
                }
            });
            // Polls for up to 10 seconds, idling the main looper so the callback posted there
            // runs.
            for (long end = System.currentTimeMillis() + 10_000; answer[0] == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals("Authorization failed. statusCode=403", String.valueOf(answer[0]));
            // A refused licence leaves the SDK uninitialized.
            assertFalse(PerfectLib.isSdkInitialized());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aGrantedAnswerEnablesWhatItGrantsUntilRelease() throws Exception {
        final Set<Functionality> granted = Licensed.init(configuration(), "http://127.0.0.1:1");
        // Six of these match the generalSetting keys of the built answer, and SKIN_CARE matches
        // its skincare service.
        assertEquals(EnumSet.of(Functionality.MAKEUP, Functionality.HAIR_COLOR, Functionality.FUN_STICKER,
                Functionality.EYEWEAR, Functionality.EARRINGS, Functionality.BACKGROUND, Functionality.SKIN_CARE), granted);
        assertTrue(PerfectLib.isSdkInitialized());
        final boolean[] released = new boolean[1];
        PerfectLib.release(() -> released[0] = true);
        // The release callback has already run when release returns.
        assertTrue(released[0]);
        assertFalse(PerfectLib.isSdkInitialized());
        // Release also empties the enabled functionalities.
        assertTrue(PerfectLib.enabledFunctionalities.isEmpty());
    }

    @Test
    public void onlyIsoCodesAreStored() throws Exception {
        Licensed.init(configuration(), "http://127.0.0.1:1");
        assertTrue(PerfectLib.setCountryCode("US"));
        // A three-letter code is refused, and the stored US stays.
        assertFalse(PerfectLib.setCountryCode("USA"));
        assertEquals("US", PerfectLib.getCountryCode());
        assertTrue(PerfectLib.setLocaleCode("en_US"));
        assertFalse(PerfectLib.setLocaleCode("english"));
        // en_XX is refused although it has the language_COUNTRY shape.
        assertFalse(PerfectLib.setLocaleCode("en_XX"));
        assertEquals("en_US", PerfectLib.getLocaleCode());
    }
}
