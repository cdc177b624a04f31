/*
 * Holds the nail-look reply: a message digest and an item list of GUID and last-modified pairs.
 * Gson builds it through the no-arg constructor and then overwrites the defaults with any keys
 * present in the JSON.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.nailLook;

import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;
import com.renvivel.perfectlib.ymk.utility.Nulls;
import com.renvivel.thirdparty.com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public final class NailLookResponse extends GsonBaseResponse {

    @SerializedName("messagedigest")
    private final String messageDigest;

    private final List<Entry> items;

    public NailLookResponse() {
        messageDigest = "";
        items = Collections.emptyList();
    }

    public String getMessageDigest() {
        return Nulls.toEmpty(messageDigest);
    }

    public List<Entry> getItems() {
        // An explicit JSON null leaves the field null, so this returns an empty list in that case
        // and a read-only view otherwise.
        return items != null ? Collections.unmodifiableList(items) : Collections.<Entry>emptyList();
    }

    public static final class Entry {
        public final String guid;
        public final long lastModified;

        Entry() {
            guid = "";
            lastModified = 0L;
        }
    }
}
