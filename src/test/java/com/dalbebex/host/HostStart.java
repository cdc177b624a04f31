package com.dalbebex.host;

import com.dalbebex.stubs.ContentServer;
import com.dalbebex.stubs.LicenceServer;
import com.renvivel.perfectlib.internal.InternalConfig;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: React Native's part runs the calls of a calls file (system property "calls", else the
 * start.calls beside this class) against DalbeBexPackage and prints what comes back. The licence
 * stand-in runs where the SDK's settings point; the content stand-in beside it.
 */
@RunWith(RobolectricTestRunner.class)
public class HostStart {
    @Test
    public void run() throws Exception {
        String file = System.getProperty("calls");
        List<String> calls = file != null
                ? Files.readAllLines(Paths.get(file))
                : new BufferedReader(new InputStreamReader(HostStart.class.getResourceAsStream("start.calls"), StandardCharsets.UTF_8))
                        .lines().collect(Collectors.toList());
        LicenceServer licence = new LicenceServer(URI.create(InternalConfig.settings.initServer).getPort());
        licence.start();
        ContentServer content = new ContentServer(0);
        content.start();
        System.out.println("licence stand-in at " + licence.getUrl() + ", content stand-in at " + content.getUrl());
        try {
            Host host = new Host();
            for (String call : calls) {
                if (call.isBlank() || call.startsWith("#")) continue;
                System.out.println("> " + call);
                host.call(call);
                host.settle(300);
            }
        } finally {
            content.stop();
            licence.stop();
        }
    }
}
