package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import com.renvivel.thirdparty.io.reactivex.functions.BiConsumer;

import java.util.Map;

/**
 * Stateless singleton for collectInto: adds each emitted map of downloaded components to the
 * collected one.
 */
final class DownloadResultCollector implements BiConsumer {
    private static final DownloadResultCollector instance = new DownloadResultCollector();

    public static BiConsumer getInstance() {
        return instance;
    }

    @Override
    public void accept(Object collected, Object downloads) {
        ((Map) collected).putAll((Map) downloads);
    }

    private DownloadResultCollector() {
    }
}
