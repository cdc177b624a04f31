/*
 * Plain holder for four neighbor shades: lighter, darker, warmer and cooler. Each is an int index
 * paired with a float delta_e, and the fields are written directly within the package.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.base.MoreObjects;

final class NeighborShadeResult
{
    int lighter_item_index;
    float lighter_item_delta_e;
    int darker_item_index;
    float darker_item_delta_e;

    int warmer_item_index;
    float warmer_item_delta_e;
    int cooler_item_index;
    float cooler_item_delta_e;

    @Override
    public String toString()
    {
        // The string lists all four indices first and then the four delta values, an order that
        // differs from the field declarations.
        return MoreObjects.toStringHelper("NeighborShadeResult")
                .add("lighter_item_index", lighter_item_index)
                .add("darker_item_index", darker_item_index)
                .add("warmer_item_index", warmer_item_index)
                .add("cooler_item_index", cooler_item_index)
                .add("lighter_item_delta_e", lighter_item_delta_e)
                .add("darker_item_delta_e", darker_item_delta_e)
                .add("warmer_item_delta_e", warmer_item_delta_e)
                .add("cooler_item_delta_e", cooler_item_delta_e)
                .toString();
    }
}
