package com.renvivel.perfectlib.ph.database.ymk.makeup;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A makeup item (look) as the item list of the server describes it, kept as its JSON: guid,
 * name, description, thumbnailURL, downloadURL, downloadFileSize, statusCode (0 = OK),
 * info{filterGUID} and the reference_elements it needs.
 */
public final class MakeupEntity {

    public static final MakeupEntity EMPTY = new MakeupEntity(new JSONObject());

    private final JSONObject json;

    public MakeupEntity(final JSONObject json) {
        this.json = json;
    }

    /**
     * True for null and for an entity without a guid, such as EMPTY.
     */
    public static boolean isEmpty(final MakeupEntity entity) {
        return entity == null || TextUtils.isEmpty(entity.getGuid());
    }

    public String getGuid() {
        return json.optString("guid");
    }

    public String getName() {
        return json.optString("name");
    }

    public String getDescription() {
        return json.optString("description");
    }

    public String getThumbnailUrl() {
        return json.optString("thumbnailURL");
    }

    public String getDownloadUrl() {
        return json.optString("downloadURL");
    }

    public long getSize() {
        return json.optLong("downloadFileSize");
    }

    /**
     * Missing means not OK.
     */
    public int getStatusCode() {
        return json.optInt("statusCode", -1);
    }

    /**
     * The fun sticker (filter) the look shows, "" without one.
     */
    public String getFunStickerId() {
        final JSONObject info = json.optJSONObject("info");
        return info != null ? info.optString("filterGUID") : "";
    }

    public List<MakeupItem> getItems() {
        final JSONArray elements = json.optJSONArray("reference_elements");
        if (elements == null) {
            return Collections.emptyList();
        }
        final List<MakeupItem> items = new ArrayList<>();
        for (int i = 0; i < elements.length(); i++) {
            final JSONObject element = elements.optJSONObject(i);
            if (element != null) {
                items.add(new MakeupItem(element.optString("guid"), element.optLong("size")));
            }
        }
        return items;
    }

    public JSONObject toJson() {
        return json;
    }

    /**
     * An element the look refers to and its download size.
     */
    public static final class MakeupItem {
        private final String guid;
        private final long size;

        MakeupItem(final String guid, final long size) {
            this.guid = guid;
            this.size = size;
        }

        public String getGuid() {
            return guid;
        }

        public long getSize() {
            return size;
        }
    }
}
