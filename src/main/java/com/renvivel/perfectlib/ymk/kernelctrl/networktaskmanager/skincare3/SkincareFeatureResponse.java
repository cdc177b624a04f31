package com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.skincare3;

import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class SkincareFeatureResponse extends GsonBaseResponse
{
    /**
     * Stays null when the JSON has no result object, so callers must check it before reading the
     * features.
     */
    public final Result result = null;

    public static class Result
    {
        /**
         * These empty defaults remain only when the JSON omits the key. Gson runs the no-arg
         * constructor before filling fields.
         */
        public final List<String> features = Collections.emptyList();
        public final Map<String, String> featureColor = Collections.emptyMap();
        public final long lastModified;

        public Result()
        {
            // Assigned here rather than inline so the value is not treated as a compile-time constant when Gson fills it.
            lastModified = -1L;
        }
    }
}
