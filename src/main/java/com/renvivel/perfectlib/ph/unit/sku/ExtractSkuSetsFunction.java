/*
 * Hands on the SKU sets carried by one NetworkResponse as an Iterable, through a shared stateless
 * Function instance.
 */
package com.renvivel.perfectlib.ph.unit.sku;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.response.NetworkResponse;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.response.NetworkResponse.NetworkResponseItem;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

/**
 * The SKU sets of one response, in response order.
 */
final class ExtractSkuSetsFunction implements Function<NetworkResponse, Iterable<NetworkResponseItem>> {

    /**
     * The function holds no state, so one instance serves every caller.
     */
    private static final ExtractSkuSetsFunction instance = new ExtractSkuSetsFunction();

    private ExtractSkuSetsFunction() {
    }

    /**
     * Typed as the Function interface, so callers depend only on apply.
     */
    public static Function<NetworkResponse, Iterable<NetworkResponseItem>> getInstance() {
        return instance;
    }

    @Override
    public Iterable<NetworkResponseItem> apply(NetworkResponse response) {
        // Whatever getItems returns is passed on as is; the sets keep the order the response
        // gives.
        return response.getItems();
    }
}
