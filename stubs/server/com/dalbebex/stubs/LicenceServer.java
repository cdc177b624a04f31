package com.dalbebex.stubs;

import java.util.Map;

/**
 * Stand-in for the maker's licence (init) server. It answers the SDK's init request on any path
 * (GET with platform, product, version, versiontype, packagename, lang, mode, country, apikey, ...)
 * and always refuses: HTTP 403 with a small JSON body, so init ends with
 * AuthorizationFailedException(403). Nothing here ever grants a licence.
 *
 * Run: {@code java com.dalbebex.stubs.LicenceServer [port]} (port 0 or none: a free one).
 */
public final class LicenceServer extends StubServer {

    /** The status every request gets. */
    public static final int REFUSAL_STATUS = 403;

    public LicenceServer(int port) {
        super(port);
    }

    @Override
    Reply handle(String path, Map<String, String> params) {
        return Reply.json(REFUSAL_STATUS, "{\"status\":\"error\",\"message\":"
                + quote("no valid licence for apikey '" + params.getOrDefault("apikey", "") + "'") + "}");
    }

    public static void main(String[] args) throws Exception {
        final LicenceServer server = new LicenceServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.start();
        System.out.println("licence server (always refuses) at " + server.getUrl());
    }
}
