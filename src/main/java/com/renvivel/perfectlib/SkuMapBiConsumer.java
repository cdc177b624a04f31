/*
 * BiConsumer bound to a SkuHandler, a flag and a Map. It casts its two arguments to HashMap and
 * Sku and passes all five values to SkuHandler.access$60900. The HashMap argument changes per
 * call, while the captured map stays the same across calls and is shared by reference.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.database.ymk.sku.Sku;
import com.renvivel.thirdparty.io.reactivex.functions.BiConsumer;

import java.util.HashMap;
import java.util.Map;

final class SkuMapBiConsumer implements BiConsumer
{

    private final SkuHandler handler;
    private final boolean flag;
    private final Map map;

    private SkuMapBiConsumer(SkuHandler handler, boolean flag, Map map)
    {
        this.handler = handler;
        this.flag = flag;
        this.map = map;
    }

    public static BiConsumer create(SkuHandler handler, boolean flag, Map map)
    {
        return new SkuMapBiConsumer(handler, flag, map);
    }

    @Override
    public void accept(Object t1, Object t2) throws Exception
    {
        SkuHandler.access$60900(handler, flag, map, (HashMap)t1, (Sku)t2);
    }

}
