package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.database.ymk.sku.SkuMetadata;

public final class VtoWearingStyle extends VtoObject
{
    VtoWearingStyle(SkuMetadata.Detail.Info.PatternGroup patternGroup)
    {
        // Only the pattern group's guid identifies this style; the other two constructor arguments
        // carry no data here.
        super(patternGroup.guid, "", "");
    }
}
