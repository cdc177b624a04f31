/*
 * Builds the request for the product masks of given product GUIDs, adding header infos, the
 * country and the formatted GUID list. Unlike the SKU providers, it sends no content version and
 * no sku format version.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku;

import com.renvivel.common.network.HttpRequestProvider;
import com.renvivel.common.utility.HttpRequest;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.requests.GuidListFormatter;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.NetworkManager;
import com.renvivel.perfectlib.ymk.utility.SettingHelper;

import java.util.Collection;

final class ProductMaskByGuidsProvider implements HttpRequestProvider {

    /**
     * Held by reference and formatted with GuidListFormatter each time get runs.
     */
    private final Collection guids;

    private ProductMaskByGuidsProvider(Collection guids) {
        this.guids = guids;
    }

    public static HttpRequestProvider create(Collection guids) {
        return new ProductMaskByGuidsProvider(guids);
    }

    @Override
    public HttpRequest get() {
        HttpRequest httpRequest = new HttpRequest(NetworkManager.Uris.getProductMaskByProductGUIDs());
        NetworkManager.appendHeaderInfos(httpRequest);
        SettingHelper.setupCountry(httpRequest, "country");
        httpRequest.addPara("productguids", GuidListFormatter.format(guids));
        return httpRequest;
    }

}
