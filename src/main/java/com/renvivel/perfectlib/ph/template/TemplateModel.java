package com.renvivel.perfectlib.ph.template;

/**
 * The named elements of a template's item content: each is found by its attr_name.
 */
public final class TemplateModel {

    private TemplateModel() {
    }

    /**
     * A text entry.
     */
    public static class Entry {
        public String attr_name = "";
    }

    /**
     * An input item.
     */
    public static class Item {
        public String attr_name = "";
    }
}
