/*
 * Entry point for the two product-mask requests: listing masks by product type, and fetching masks
 * for given product GUIDs. Each builder null-checks its argument, then pairs the matching provider
 * with a Gson converter over the shared GsonBaseResponse.GSON instance.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku;

import com.renvivel.common.java7.Objects;
import com.renvivel.common.network.RequestTask;
import com.renvivel.common.network.ResponseConverter;
import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;

import java.util.Collection;

public final class ProductMaskRequests {

    public static RequestTask.Builder<ProductMaskListResponse> productMaskListBuilder(final String productType) {
        Objects.requireNonNull(productType, "productType must not be null");
        return new RequestTask.Builder<>(ProductMaskListProvider.create(productType), new ResponseConverter.GsonConverter<>(GsonBaseResponse.GSON, new ProductMaskListType()));
    }

    public static RequestTask.Builder<ProductMaskByGuidsResponse> productMasksByGuidsBuilder(final Collection<String> productGuids) {
        // A null collection fails here with the given message, rather than later inside the
        // provider.
        Objects.requireNonNull(productGuids, "productGuids must not be null");
        return new RequestTask.Builder<>(ProductMaskByGuidsProvider.create(productGuids), new ResponseConverter.GsonConverter<>(GsonBaseResponse.GSON, new ProductMaskByGuidsType()));
    }
}
