package com.renvivel.perfectlib.ph.clflurry;

import com.renvivel.perfectlib.ph.kernelctrl.dataeditcenter.DataEditCell;
import com.renvivel.perfectlib.ymk.model.YMKFeatures;

import java.util.List;
import java.util.Map;

/**
 * Puts what was applied into usage events.
 */
public final class EventLogHelper {
    private EventLogHelper() {
    }

    /**
     * Each cell's parameters, keyed by the feature's name and the cell's place; one cell keeps
     * the bare names.
     */
    public static void addEditCells(YMKFeatures.EventFeature feature, List<? extends DataEditCell> cells, ApplyEventLog eventLog) {
        for (int i = 0; i < cells.size(); ++i) {
            final String prefix = cells.size() > 1 ? feature.getApplyPrefixName() + "_" + (i + 1) + "_" : "";
            for (Map.Entry<String, String> parameter : cells.get(i).getParameters().entrySet()) {
                eventLog.put(prefix + parameter.getKey(), parameter.getValue());
            }
        }
    }
}
