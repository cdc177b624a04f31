/*
 * Checks the PerfectLib native module through Host: its exported constants, an init that a licence
 * server refuses, release, and the country and locale setters. Most tests license the SDK directly
 * with Licensed.init before calling the module. Each call's printed result is then read from
 * host.output().
 */
package com.dalbebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dalbebex.host.Host;
import com.dalbebex.stubs.LicenceServer;
import com.renvivel.perfectlib.Configuration;
import com.renvivel.perfectlib.Licensed;
import com.renvivel.perfectlib.PerfectEffect;
import com.renvivel.perfectlib.PerfectLib;
import com.renvivel.perfectlib.internal.InternalConfig;
import com.renvivel.thirdparty.com.google.gson.JsonElement;
import com.renvivel.thirdparty.com.google.gson.JsonParser;
import java.net.URI;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** NativeModules.PerfectLib as JavaScript calls it through DalbeBexPackage. */
@RunWith(RobolectricTestRunner.class)
public class PerfectLibModuleTest {

    @Test
    public void constantsAreEnumNamesThatResolveBack() {
        final Host host = new Host();
        host.call("PerfectLib.getConstants");
        // getConstants prints a single line, and the first argument on it is the map of constants.
        final String line = host.output().get(0);
        for (Map.Entry<String, JsonElement> constant : JsonParser.parseString(line.substring(line.indexOf('[')))
                .getAsJsonArray().get(0).getAsJsonObject().entrySet()) {
            final String name = constant.getValue().getAsString();
            // Keys starting with imageSource name Configuration.ImageSource values and all others
            // name PerfectEffect values; valueOf throws IllegalArgumentException for an unknown
            // name, which fails the test.
            if (constant.getKey().startsWith("imageSource")) {
                Configuration.ImageSource.valueOf(name);
            } else {
                PerfectEffect.valueOf(name);
            }
        }
    }

    @Test
    public void initIsRefusedByTheLicenceServer() throws Exception {
        // The licence server takes the port of the SDK's configured init server, so init's request
        // reaches it.
        final LicenceServer licence = new LicenceServer(URI.create(InternalConfig.settings.initServer).getPort());
        licence.start();
        try {
            final Host host = new Host();
            host.call("PerfectLib.init [{\"imageSource\": \"FILE\"}]");
            assertEquals("PerfectLib.init callback1 [\"Authorization failed. statusCode=403\"]",
                    host.await(line -> line.startsWith("PerfectLib.init "), 20_000));
            assertFalse(PerfectLib.isSdkInitialized());
        } finally {
            licence.stop();
        }
    }

    @Test
    public void releaseAndReleaseSdkEndTheSdk() throws Exception {
        final Configuration configuration = Configuration.builder().setModelPath(PerfectLib.ModelPath.assets("model")).build();
        Licensed.init(configuration, "http://127.0.0.1:1");
        final Host host = new Host();
        // release is checked at once with no settle, so it has to end the SDK before the call
        // returns.
        host.call("PerfectLib.release");
        assertFalse(PerfectLib.isSdkInitialized());

        // The SDK is licensed again so releaseSDK has something to end.
        Licensed.init(configuration, "http://127.0.0.1:1");
        host.call("PerfectLib.releaseSDK");
        // Only queued on the main looper.
        host.settle(100);
        assertFalse(PerfectLib.isSdkInitialized());
    }

    @Test
    public void onlyIsoCodesAreSet() throws Exception {
        Licensed.init(Configuration.builder().setModelPath(PerfectLib.ModelPath.assets("model")).build(), "http://127.0.0.1:1");
        final Host host = new Host();
        // Each setter gets a valid code and then an invalid one; the getter after them shows the
        // invalid code did not replace the valid one.
        for (String call : new String[] {"setCountryCode [\"US\"]", "setCountryCode [\"USA\"]", "getCountryCode",
                "setLocaleCode [\"en_US\"]", "setLocaleCode [\"english\"]", "getLocaleCode"}) {
            host.call("PerfectLib." + call);
        }
        // The output is expected as exactly one line per call, in call order, with no settle
        // needed.
        assertEquals(java.util.Arrays.asList("PerfectLib.setCountryCode [true]", "PerfectLib.setCountryCode [false]",
                "PerfectLib.getCountryCode [\"US\"]", "PerfectLib.setLocaleCode [true]", "PerfectLib.setLocaleCode [false]",
                "PerfectLib.getLocaleCode [\"en_US\"]"), host.output());
    }
}
