/*
 * Stateless Function that maps a SkuRecord to its getId value, turning a stream of records into a
 * stream of ids. create always returns the same shared instance.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.database.ymk.sku.SkuRecord;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class SkuRecordIdFunction implements Function
{

    private static final SkuRecordIdFunction INSTANCE = new SkuRecordIdFunction();

    private SkuRecordIdFunction()
    {
    }

    public static Function create()
    {
        return INSTANCE;
    }

    @Override
    public Object apply(Object skuRecord)
    {
        return ((SkuRecord)skuRecord).getId();
    }
}
