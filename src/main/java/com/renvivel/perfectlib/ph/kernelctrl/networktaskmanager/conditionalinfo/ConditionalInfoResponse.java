package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.conditionalinfo;

import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;
import com.renvivel.thirdparty.com.google.gson.JsonElement;
import com.renvivel.thirdparty.com.google.gson.JsonNull;

import java.util.Collections;
import java.util.List;

/**
 * Gson fills these fields by reflection.
 */
public final class ConditionalInfoResponse extends GsonBaseResponse {

    /**
     * If the body has no results field, this keeps its empty default instead of being null.
     */
    public final List<Entry> results = Collections.emptyList();

    ConditionalInfoResponse() {
    }

    /**
     * One result per guid. info is kept as raw JSON, so reading its shape is left to the caller.
     */
    public static final class Entry {
        public final String guid;
        public final JsonElement info;

        // Defaults are assigned here so that values filled in by Gson are not replaced by inlined constants.
        Entry() {
            guid = "";
            info = JsonNull.INSTANCE;
        }
    }
}
