/*
 * Builds the request that lists the product masks of one product type, adding header infos, the
 * country and the producttype parameter. Each call to get builds a fresh request.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku;

import com.renvivel.common.network.HttpRequestProvider;
import com.renvivel.common.utility.HttpRequest;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.NetworkManager;
import com.renvivel.perfectlib.ymk.utility.SettingHelper;

final class ProductMaskListProvider implements HttpRequestProvider {

    private final String productType;

    private ProductMaskListProvider(String productType) {
        this.productType = productType;
    }

    public static HttpRequestProvider create(String productType) {
        return new ProductMaskListProvider(productType);
    }

    @Override
    public HttpRequest get() {
        HttpRequest httpRequest = new HttpRequest(NetworkManager.Uris.getProductMaskList());
        NetworkManager.appendHeaderInfos(httpRequest);
        SettingHelper.setupCountry(httpRequest, "country");
        // No null check here; ProductMaskRequests.productMaskListBuilder rejects a null type
        // before it creates this provider.
        httpRequest.addPara("producttype", productType);
        return httpRequest;
    }

}
