package com.renvivel.perfectlib.ph.clflurry;

import com.renvivel.perfectlib.ph.utility.HandParameter;
import com.renvivel.perfectlib.ymk.clflurry.FlurryManager;
import com.renvivel.perfectlib.ymk.model.YMKFeatures;
import com.torletro.clgpuimage.CLHandARFilter;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The usage event of one applied effect (or look): its feature, where it was applied, the look it
 * belongs to and the parameters of what was applied.
 */
public final class ApplyEventLog {
    /**
     * Where the effect was applied.
     */
    public enum EventLogParams {
        LIVE_CAM("live"),
        PHOTO_EDITING("photo");

        final String source;

        EventLogParams(String source) {
            this.source = source;
        }
    }

    private final Map<String, String> parameters = new LinkedHashMap<>();

    public ApplyEventLog(YMKFeatures.EventFeature feature, EventLogParams params) {
        parameters.put("feature", feature.getApplyPrefixName());
        parameters.put("source", params.source);
    }

    public void setLookGuid(String lookGuid) {
        if (lookGuid != null) {
            parameters.put("look_guid", lookGuid);
        }
    }

    void put(String key, String value) {
        parameters.put(key, value);
    }

    public Event build() {
        return new Event("MCSDK_Apply", parameters);
    }

    /**
     * A built event, sent through {@link FlurryManager}.
     */
    public static final class Event {
        private final String name;
        private final Map<String, String> parameters;

        Event(String name, Map<String, String> parameters) {
            this.name = name;
            this.parameters = Collections.unmodifiableMap(new LinkedHashMap<>(parameters));
        }

        public void send() {
            FlurryManager.getInstance().logEvent(name, parameters);
        }
    }

    /**
     * The SKU and SKU item of an applied hand accessory (ring, watch, bracelet).
     */
    public static void putParameters(HandParameter handParameter, ApplyEventLog eventLog) {
        eventLog.parameters.putAll(handParameters(handParameter, ""));
    }

    /**
     * The nail look, and the SKU, SKU item and intensity of each coloured nail.
     */
    public static void putNailParameters(CLHandARFilter.HandARParameters handARParameters, ApplyEventLog eventLog) {
        eventLog.setLookGuid(handARParameters.lookGuid);
        eventLog.parameters.putAll(nailParameters(handARParameters, "nail_"));
    }

    static Map<String, String> handParameters(HandParameter handParameter, String prefix) {
        final Map<String, String> parameters = new LinkedHashMap<>();
        parameters.put(prefix + "sku_guid", handParameter.productId);
        parameters.put(prefix + "sku_item_guid", handParameter.skuGuid);
        return parameters;
    }

    /**
     * Keyed by the nail's place, 1 (thumb) to 5 (little finger); the intensity is 100 less the
     * transparency.
     */
    static Map<String, String> nailParameters(CLHandARFilter.HandARParameters handARParameters, String prefix) {
        final Map<String, String> parameters = new LinkedHashMap<>();
        for (int i = 0; i < handARParameters.nail_finish.length; ++i) {
            final CLHandARFilter.NailFinish finish = handARParameters.nail_finish[i];
            if (finish.is_enabled) {
                final String nailPrefix = prefix + (i + 1) + "_";
                parameters.put(nailPrefix + "sku_guid", finish.skuGuid);
                parameters.put(nailPrefix + "sku_item_guid", finish.skuItemGuid);
                parameters.put(nailPrefix + "intensity", String.valueOf(100 - finish.transparency));
            }
        }
        return parameters;
    }
}
