/*
 * Function holding a boolean fixed at creation. It casts each emitted value to SkuSetRecord and
 * returns SkuHandler.access$61000 applied to the flag and that record, so a different flag needs a
 * new instance.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.database.ymk.skuset.SkuSetRecord;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class SkuSetRecordFunction implements Function
{

    private final boolean flag;

    private SkuSetRecordFunction(boolean flag)
    {
        this.flag = flag;
    }

    public static Function create(boolean flag)
    {
        return new SkuSetRecordFunction(flag);
    }

    @Override
    public Object apply(Object skuSetRecord) throws Exception
    {
        return SkuHandler.access$61000(flag, (SkuSetRecord)skuSetRecord);
    }

}
