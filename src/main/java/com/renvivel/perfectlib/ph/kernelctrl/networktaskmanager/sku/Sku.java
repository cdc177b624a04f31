/*
 * Facade for two SKU requests: fetching SKU records by GUID, and fetching the SKU GUIDs of one
 * type. Each request has its own provider and converter.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku;

import com.renvivel.common.network.HttpRequestProvider;
import com.renvivel.common.network.ResponseConverter;
import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;

import java.util.Collection;

public final class Sku {

    public static HttpRequestProvider createRequestProvider(final Collection<String> guids, int makeupVersion) {
        // The provider's factory takes the makeup version first, so the argument order is swapped
        // here.
        return SkuByGuidsProvider.create(makeupVersion, guids);
    }

    public static ResponseConverter<SkuListResponse> skuConverter() {
        // Returns the shared SkuResponseConverter instance rather than a new Gson converter.
        return SkuResponseConverter.getInstance();
    }

    public static HttpRequestProvider createSkuGuidsByTypeProvider(final String type, final String messageDigest) {
        return SkuGuidsByTypeProvider.create(type, messageDigest);
    }

    public static ResponseConverter<SkuGuidsResponse> skuGuidsConverter() {
        return new ResponseConverter.GsonConverter<>(GsonBaseResponse.GSON, new SkuGuidsType());
    }
}
