/*
 * Six watermark anchors, left, center or right, on the bottom or upper edge.
 */
package com.renvivel.perfectlib;

public enum WatermarkPosition
{
    BOTTOM_LEFT,
    BOTTOM_CENTER,
    BOTTOM_RIGHT,
    UPPER_LEFT,
    UPPER_CENTER,
    UPPER_RIGHT;
}
