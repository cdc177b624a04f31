package com.renvivel.perfectlib;

import java.util.List;

/**
 * Something a SKU can be tried on with: a pattern, a palette or a wearing style.
 */
public abstract class VtoObject {

    private final String guid;
    private final String name;
    private final String thumbnailUrl;

    VtoObject(final String guid, final String name, final String thumbnailUrl) {
        this.guid = guid;
        this.name = name;
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * Answers on the main thread.
     */
    public interface Callback<T> {
        void onSuccess(List<T> list);

        void onFailure(Throwable throwable);
    }
}
