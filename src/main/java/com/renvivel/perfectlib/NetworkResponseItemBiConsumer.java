/*
 * Stateless BiConsumer that casts its first argument to Map and its second to
 * NetworkResponse.NetworkResponseItem, then passes both to SkuHandler.access$62100. create always
 * returns the single shared instance.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.BiConsumer;

import java.util.Map;

final class NetworkResponseItemBiConsumer implements BiConsumer
{

    private static final NetworkResponseItemBiConsumer INSTANCE = new NetworkResponseItemBiConsumer();

    private NetworkResponseItemBiConsumer()
    {
    }

    public static BiConsumer create()
    {
        return INSTANCE;
    }

    @Override
    public void accept(Object t1, Object t2) throws Exception
    {
        SkuHandler.access$62100((Map)t1, (com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.response.NetworkResponse.NetworkResponseItem)t2);
    }

}
