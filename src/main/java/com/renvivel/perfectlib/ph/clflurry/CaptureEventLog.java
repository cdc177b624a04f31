package com.renvivel.perfectlib.ph.clflurry;

import com.renvivel.perfectlib.ph.utility.HandParameter;
import com.renvivel.perfectlib.ymk.model.YMKFeatures;
import com.torletro.clgpuimage.CLHandARFilter;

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

    /**
     * The hand accessory in the picture, under the feature's name; nothing when none is applied.
     */
    public static void putParameters(YMKFeatures.EventFeature feature, HandParameter handParameter, CaptureEventLog eventLog) {
        if (handParameter != null) {
            eventLog.parameters.putAll(ApplyEventLog.handParameters(handParameter, feature.getApplyPrefixName() + "_"));
        }
    }

    /**
     * The nail look and the coloured nails in the picture.
     */
    public static void putNailParameters(CLHandARFilter.HandARParameters handARParameters, CaptureEventLog eventLog) {
        if (handARParameters.lookGuid != null) {
            eventLog.put("look_guid", handARParameters.lookGuid);
        }
        eventLog.parameters.putAll(ApplyEventLog.nailParameters(handARParameters, YMKFeatures.EventFeature.Nails.getApplyPrefixName() + "_"));
    }
}
