package com.renvivel.perfectlib.ph.kernelctrl.networkmanager.task;

import com.renvivel.perfectlib.ph.database.ymk.makeup.MakeupEntity;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.Key;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The makeup items asked for by guid. Each element of itemList becomes one MakeupEntity, which
 * reads the item's own fields; a null element stays null so the caller can report it.
 */
public final class MakeupItemData {

    private final List<MakeupEntity> metadataList;

    public MakeupItemData(String response) throws JSONException {
        final JSONArray itemList = new JSONObject(response).optJSONArray(Key.MakeupItemList.Response.ITEM_LIST);
        if (itemList == null) {
            metadataList = Collections.emptyList();
            return;
        }
        final List<MakeupEntity> list = new ArrayList<>(itemList.length());
        for (int i = 0; i < itemList.length(); i++) {
            final JSONObject item = itemList.optJSONObject(i);
            list.add(item != null ? new MakeupEntity(item) : null);
        }
        metadataList = Collections.unmodifiableList(list);
    }

    public List<MakeupEntity> getMetadataList() {
        return metadataList;
    }
}
