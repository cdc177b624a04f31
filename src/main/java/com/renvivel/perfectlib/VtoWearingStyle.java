/*
 * Wraps a SKU pattern group as a VtoObject keyed by its guid, passing empty strings for the other
 * two constructor arguments.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.database.ymk.sku.SkuRecord;

public final class VtoWearingStyle extends VtoObject
{
    VtoWearingStyle(SkuRecord.Item.ItemDetail.PatternGroup patternGroup)
    {
        super(patternGroup.guid, "", "");
    }
}
