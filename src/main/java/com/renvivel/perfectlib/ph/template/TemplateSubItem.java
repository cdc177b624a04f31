package com.renvivel.perfectlib.ph.template;

/**
 * A sub item of a template, named by its item GUID.
 */
public final class TemplateSubItem {

    private final String itemGuid;

    public TemplateSubItem(final String itemGuid) {
        this.itemGuid = itemGuid;
    }

    public String getItemGuid() {
        return itemGuid;
    }
}
