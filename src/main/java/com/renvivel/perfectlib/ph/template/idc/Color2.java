package com.renvivel.perfectlib.ph.template.idc;

/**
 * One colour of a palette as the server sends it: attr_color is RRGGBB, attr_index its place in
 * the palette, attr_intensity 0-100.
 */
public final class Color2 {

    public String attr_palette_guid = "";
    public String attr_index = "";
    public String attr_color = "";
    public String attr_intensity = "";
}
