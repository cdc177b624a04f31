package com.renvivel.perfectlib.ph.clflurry;

import com.renvivel.perfectlib.ymk.clflurry.FlurryManager;
import com.renvivel.perfectlib.ymk.model.YMKFeatures;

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
}
