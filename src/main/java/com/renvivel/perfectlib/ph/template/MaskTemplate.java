package com.renvivel.perfectlib.ph.template;

/**
 * One row of MaskInfo: a mask of a pattern. The mask's images, anchor points and settings are
 * kept as the JSON object of its template; the brow settings have columns of their own (999 is
 * unset).
 */
public final class MaskTemplate {

    private final String patternGuid;
    private final String colorSetGuid;
    private final String json;
    private final int browPositionX;
    private final int browPositionY;
    private final int browThickness;
    private final int browCurvature;
    private final int browDefinition;

    public MaskTemplate(final String patternGuid, final String colorSetGuid, final String json,
                        final int browPositionX, final int browPositionY, final int browThickness,
                        final int browCurvature, final int browDefinition) {
        this.patternGuid = patternGuid;
        this.colorSetGuid = colorSetGuid;
        this.json = json;
        this.browPositionX = browPositionX;
        this.browPositionY = browPositionY;
        this.browThickness = browThickness;
        this.browCurvature = browCurvature;
        this.browDefinition = browDefinition;
    }

    public String getPatternGuid() {
        return patternGuid;
    }

    /**
     * The GUID of the ColorInfo set of the mask's colours.
     */
    public String getColorSetGuid() {
        return colorSetGuid;
    }

    public String getJson() {
        return json;
    }

    public int getBrowPositionX() {
        return browPositionX;
    }

    public int getBrowPositionY() {
        return browPositionY;
    }

    public int getBrowThickness() {
        return browThickness;
    }

    public int getBrowCurvature() {
        return browCurvature;
    }

    public int getBrowDefinition() {
        return browDefinition;
    }
}
