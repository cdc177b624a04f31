package com.renvivel.perfectlib.ph.template;

/**
 * A widget of a template, named by its id.
 */
public final class WidgetInfo {

    private final String id;

    public WidgetInfo(final String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
