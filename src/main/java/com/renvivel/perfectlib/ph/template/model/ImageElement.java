package com.renvivel.perfectlib.ph.template.model;

/**
 * An image of an item's content: its name and its path (URL).
 */
public final class ImageElement {
    public String attr_name = "";
    public String attr_path = "";
}
