/*
 * Holds the look-list reply as Gson fills it: a message digest and a list of entries, each with a
 * GUID and a last-modified time. Constructor defaults stand in for keys the JSON leaves out.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.look;

import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;
import com.renvivel.perfectlib.ymk.utility.Nulls;
import com.renvivel.thirdparty.com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public final class LookResponse extends GsonBaseResponse {

    @SerializedName("messagedigest")
    private final String messageDigest;

    private final List<Entry> lookList;

    public LookResponse() {
        messageDigest = "";
        lookList = Collections.emptyList();
    }

    public String getMessageDigest() {
        return Nulls.toEmpty(messageDigest);
    }

    public List<Entry> getLookList() {
        // Gson can write null into the field when the JSON holds an explicit null, so null falls
        // back to an empty list; otherwise callers get a read-only view.
        return lookList != null ? Collections.unmodifiableList(lookList) : Collections.<Entry>emptyList();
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
