/*
 * Returns a ready request task builder that maps SKU GUIDs to their product GUIDs, combining
 * ProductGuidBySkuGuidProvider with a Gson converter over the shared GsonBaseResponse.GSON
 * instance.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku;

import com.renvivel.common.java7.Objects;
import com.renvivel.common.network.RequestTask;
import com.renvivel.common.network.ResponseConverter;
import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;

import java.util.Collection;

/**
 * Get product GUID by SKU GUID.
 */
public final class ProductGuidBySkuGuid {

    public static RequestTask.Builder<ProductGuidBySkuGuidResponse> createBuilder(final Collection<String> skuItemGuids) {
        // Fails fast on a null collection here, rather than later when the request is built.
        Objects.requireNonNull(skuItemGuids, "skuItemGuids must not be null");
        return new RequestTask.Builder<>(ProductGuidBySkuGuidProvider.create(skuItemGuids), new ResponseConverter.GsonConverter<>(GsonBaseResponse.GSON, new ProductGuidBySkuGuidType()));
    }

}
