/*
 * A plain mutable record of one shade-finder result: an id and a time, the skin color as RGB
 * components, and an adaptive skin tone as Lab components.
 */
package com.renvivel.perfectlib.makeupcam.camera;

import com.renvivel.thirdparty.com.google.common.base.MoreObjects;

public final class ShadeFinderReport
{
    public int report_id;
    public double report_time;
    public int skin_color_rgb_r;
    public int skin_color_rgb_g;
    public int skin_color_rgb_b;
    public float adaptive_skin_tone_lab_l;
    public float adaptive_skin_tone_lab_a;
    public float adaptive_skin_tone_lab_b;

    public ShadeFinderReport()
    {
    }

    /**
     * Copies every field; all are primitives, so later writes to the source do not reach the copy.
     * A null argument throws NullPointerException.
     */
    public ShadeFinderReport(final ShadeFinderReport anotherReport)
    {
        this.report_id = anotherReport.report_id;
        this.report_time = anotherReport.report_time;
        this.skin_color_rgb_r = anotherReport.skin_color_rgb_r;
        this.skin_color_rgb_g = anotherReport.skin_color_rgb_g;
        this.skin_color_rgb_b = anotherReport.skin_color_rgb_b;
        this.adaptive_skin_tone_lab_l = anotherReport.adaptive_skin_tone_lab_l;
        this.adaptive_skin_tone_lab_a = anotherReport.adaptive_skin_tone_lab_a;
        this.adaptive_skin_tone_lab_b = anotherReport.adaptive_skin_tone_lab_b;
    }

    @Override
    public String toString()
    {
        // Groups each triple into a tuple in parentheses, for example skin_color_rgb=(200, 150,
        // 120), instead of printing six separate fields.
        return MoreObjects
                .toStringHelper(ShadeFinderReport.class)
                .add("report_id", report_id)
                .add("report_time", report_time)
                .add("skin_color_rgb", "(" + skin_color_rgb_r + ", " + skin_color_rgb_g + ", " + skin_color_rgb_b + ")")
                .add("adaptive_skin_tone_lab", "(" + adaptive_skin_tone_lab_l + ", " + adaptive_skin_tone_lab_a + ", " + adaptive_skin_tone_lab_b + ")")
                .toString();
    }
}
