package com.renvivel.perfectlib.ph.template;

/**
 * That an ID-system component is used by a template or SKU (guid).
 */
public final class IdSystemInfo {

    private final String id;
    private final String guid;

    public IdSystemInfo(final String id, final String guid) {
        this.id = id;
        this.guid = guid;
    }

    public String getId() {
        return id;
    }

    public String getGuid() {
        return guid;
    }
}
