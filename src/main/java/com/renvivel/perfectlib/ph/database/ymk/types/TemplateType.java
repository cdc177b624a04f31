package com.renvivel.perfectlib.ph.database.ymk.types;

/**
 * What a downloaded template holds; value is what the Template table stores.
 */
public enum TemplateType {
    LOOKS("looks");

    public final String value;

    TemplateType(final String value) {
        this.value = value;
    }
}
