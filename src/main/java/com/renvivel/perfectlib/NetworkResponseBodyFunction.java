/*
 * Stateless Function that takes a NetworkResponse and returns its getItems result, turning a whole
 * response into its items. create always hands back one shared instance.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class NetworkResponseBodyFunction implements Function
{

    private static final NetworkResponseBodyFunction INSTANCE = new NetworkResponseBodyFunction();

    private NetworkResponseBodyFunction()
    {
    }

    public static Function create()
    {
        return INSTANCE;
    }

    @Override
    public Object apply(Object response)
    {
        return ((com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.response.NetworkResponse)response).getItems();
    }
}
