package com.renvivel.perfectlib.ph.kernelctrl.dataeditcenter;

import com.renvivel.perfectlib.ph.clflurry.CaptureEventLog;
import com.renvivel.perfectlib.ymk.model.BeautyMode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What an applied effect was, for the usage events: its mode, ids and intensity.
 */
public class DataEditCell {
    private final BeautyMode beautyMode;
    private final Map<String, String> ids = new LinkedHashMap<>();
    private int intensity;

    public DataEditCell(BeautyMode beautyMode, int intensity) {
        this.beautyMode = beautyMode;
        this.intensity = intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    /**
     * An id of the effect (a SKU, palette or pattern GUID); empty ids are left out.
     */
    public DataEditCell putId(String name, String guid) {
        if (guid != null && !guid.isEmpty()) {
            ids.put(name, guid);
        }
        return this;
    }

    public Map<String, String> getParameters() {
        final Map<String, String> parameters = new LinkedHashMap<>(ids);
        parameters.put("intensity", String.valueOf(intensity));
        return parameters;
    }

    /**
     * Sends the capture event with this cell's parameters, under the mode's name.
     */
    public void log(CaptureEventLog eventLog) {
        final String prefix = beautyMode.getEventFeature().getApplyPrefixName() + "_";
        for (Map.Entry<String, String> parameter : getParameters().entrySet()) {
            eventLog.put(prefix + parameter.getKey(), parameter.getValue());
        }
        eventLog.send();
    }

    /**
     * The cell of one applied makeup effect.
     */
    public static class EffectCell extends DataEditCell {
        public EffectCell(BeautyMode beautyMode, int intensity) {
            super(beautyMode, intensity);
        }
    }

    /**
     * The cell of a face contour's highlight or contour; the later applied one has the higher
     * sequence.
     */
    public static final class FaceContourCell extends EffectCell {
        private final int sequence;

        public FaceContourCell(int intensity, int sequence) {
            super(BeautyMode.FACE_CONTOUR, intensity);
            this.sequence = sequence;
        }

        public int getSequence() {
            return sequence;
        }
    }
}
