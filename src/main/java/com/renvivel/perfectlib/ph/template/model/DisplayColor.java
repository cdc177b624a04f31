package com.renvivel.perfectlib.ph.template.model;

/**
 * The colour an item is shown with: RRGGBB, several separated by commas.
 */
public final class DisplayColor {
    public String attr_name = "";
    public String attr_color_list = "";
}
