package com.renvivel.perfectlib.ph.clflurry;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The usage event of a picture taken, with the look applied then (null for none) and the
 * parameters of the effects in it.
 */
public final class CaptureEventLog {
    private final Map<String, String> parameters = new LinkedHashMap<>();

    public CaptureEventLog(String lookGuid) {
        if (lookGuid != null) {
            parameters.put("look_guid", lookGuid);
        }
    }

    public void put(String key, String value) {
        parameters.put(key, value);
    }

    public void send() {
        new ApplyEventLog.Event("MCSDK_Capture", parameters).send();
    }
}
