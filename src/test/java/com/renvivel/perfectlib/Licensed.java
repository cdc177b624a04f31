/*
 * Grants the SDK a licence without any licence server. It releases an SDK left up by an earlier
 * test, prepares it on the Robolectric application, then hands PerfectLib.grant a licence answer
 * built as JSON text. The Set-returning init and initWith read the callback's result straight
 * after grant returns, so they rely on grant answering before it returns.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.task.InitResponse;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

/**
 * Tests begin behind the licence check: this runs what init runs after a granted answer, with an
 * answer the test builds (every service granted for a day, the content domains on loopback).
 */
public final class Licensed {
    private Licensed() {
    }

    /**
     * Passes the caller's callback straight through, so the test sees onInitialized or onFailure
     * itself.
     */
    public static void init(Configuration configuration, String contentDomain, PerfectLib.InitialCallback callback) throws Exception {
        grant(configuration, answer(contentDomain), callback);
    }

    private static void grant(Configuration configuration, String answer, PerfectLib.InitialCallback callback) throws Exception {
        // The SDK's state is static and outlives a test, so an SDK that is already up is released
        // before prepare runs again.
        if (PerfectLib.isSdkInitialized()) {
            PerfectLib.release(() -> { });
        }
        PerfectLib.prepare(RuntimeEnvironment.getApplication(), configuration);
        PerfectLib.grant(new InitResponse(answer), callback);
    }

    /** Like init, for tests that only need the SDK up. */
    public static Set<Functionality> init(Configuration configuration, String contentDomain) throws Exception {
        return initWith(configuration, answer(contentDomain));
    }

    /** Like init, with an answer the test builds (from answer(contentDomain), say). */
    static Set<Functionality> initWith(Configuration configuration, String answer) throws Exception {
        // One slot takes either the granted set or the throwable. If onFailure ran, the cast below
        // throws ClassCastException; if neither callback ran before grant returned, null is
        // returned.
        final Object[] granted = new Object[1];
        grant(configuration, answer, new PerfectLib.InitialCallback() {
            @Override
            public void onInitialized(Set<Functionality> functionalities, Map<String, Throwable> preloadErrors) {
                granted[0] = functionalities;
            }

            @Override
            public void onFailure(Throwable throwable, Map<String, Throwable> preloadErrors) {
                granted[0] = throwable;
            }
        });
        @SuppressWarnings("unchecked")
        final Set<Functionality> functionalities = (Set<Functionality>) granted[0];
        return functionalities;
    }

    static String answer(String contentDomain) {
        final String both = "[\"live\",\"photo\"]";
        // expiredDate is a millisecond time one day ahead (now 1000 gives 86401000). All three
        // domains are set to contentDomain, so every content request goes to the test's server.
        return "{\"expiredDate\":\"" + (System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1)) + "\","
                + "\"productiondomain\":\"" + contentDomain + "\",\"testbeddomain\":\"" + contentDomain + "\","
                + "\"heServerDomain\":\"" + contentDomain + "\","
                + "\"sdkSetting\":{\"period\":{},\"generalSetting\":{\"makeup\":" + both + ",\"hairColor\":" + both
                + ",\"funSticker\":[\"live\"],\"eyewear\":" + both + ",\"earring\":" + both + ",\"background\":" + both + "},"
                + "\"skincareAdvSetting\":{\"skinTypeDetection\":true,\"sensitiveSkinDetection\":true},"
                + "\"serviceList\":[{\"serviceName\":\"skincare\",\"featureList\":["
                + "{\"featureName\":\"type\",\"valueList\":[\"emulation\"]},"
                + "{\"featureName\":\"EnableFunction\",\"valueList\":[\"skin_analysis\",\"wrinkleRemoval\",\"poreRemoval\"]}]}]}}";
    }
}
