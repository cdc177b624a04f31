package com.dalbebex;

import android.database.sqlite.SQLiteDatabase;
import com.dalbebex.host.Host;
import com.dalbebex.stubs.ContentServer;
import com.renvivel.perfectlib.Configuration;
import com.renvivel.perfectlib.Licensed;
import com.renvivel.perfectlib.PerfectLib;
import com.renvivel.perfectlib.ph.YMKDatabase;
import com.renvivel.perfectlib.ph.database.ymk.DatabaseOpenHelper;
import com.renvivel.thirdparty.com.google.gson.JsonArray;
import com.renvivel.thirdparty.com.google.gson.JsonElement;
import com.renvivel.thirdparty.com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.List;

/**
 * The host behind a granted init against the content stand-in (survey "101", setting "201"), with
 * the codes US and en_US; calls go through DalbeBexPackage as JavaScript makes them.
 */
final class Hosted {
    final ContentServer server = new ContentServer(0);
    final Host host;

    Hosted() throws Exception {
        server.start();
        Licensed.init(Configuration.builder().setModelPath(PerfectLib.ModelPath.assets("model"))
                .setSkinCareRecommendationId("101", "201").build(), server.getUrl());
        // The SDK's database outlives a test in the sandbox, its files don't: forget the ID-system
        // components an earlier test downloaded, so that a sync fetches them again.
        final SQLiteDatabase database = YMKDatabase.getWritableDatabase();
        database.delete(DatabaseOpenHelper.liveTableName(database, "IdSystemInfo"), null, null);
        host = new Host();
        host.call("PerfectLib.setCountryCode [\"US\"]");
        host.call("PerfectLib.setLocaleCode [\"en_US\"]");
    }

    /** Makes the call and returns the first line it prints (a callback, its result or what it threw). */
    String call(String call) {
        final String target = call.split(" ")[0] + " ";
        final int before = host.output().size();
        final int[] index = {0};
        host.call(call);
        // Only lines printed after the call count.
        return host.await(line -> index[0]++ >= before && line.startsWith(target), 30_000);
    }

    /** The arguments of the call's first callback. */
    JsonArray answer(String call) {
        final String line = call(call);
        if (line == null || !line.startsWith(call.split(" ")[0] + " callback0 ")) throw new AssertionError(call + " -> " + line);
        return JsonParser.parseString(line.substring(line.indexOf('['))).getAsJsonArray();
    }

    /** The progress values of the event so far, in order. */
    List<Double> progress(String event) {
        final List<Double> values = new ArrayList<>();
        for (String line : host.output()) {
            if (line.startsWith("RCTDeviceEventEmitter.emit [\"" + event + "\"")) {
                final JsonElement args = JsonParser.parseString(line.substring(line.indexOf('[')));
                values.add(args.getAsJsonArray().get(1).getAsJsonObject().get("progress").getAsDouble());
            }
        }
        return values;
    }

    void stop() {
        PerfectLib.release(() -> {
        });
        server.stop();
    }
}
