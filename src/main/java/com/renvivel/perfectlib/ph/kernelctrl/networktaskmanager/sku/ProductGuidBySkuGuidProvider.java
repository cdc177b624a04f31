/*
 * Builds the request that looks up product GUIDs for a set of SKU GUIDs. It adds the standard
 * header infos and country, the current content version as makeupver, a fixed sku format version
 * and the formatted GUID list.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku;

import com.renvivel.common.network.HttpRequestProvider;
import com.renvivel.common.utility.HttpRequest;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.requests.GuidListFormatter;
import com.renvivel.perfectlib.ph.template.ContentVersion;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.NetworkManager;
import com.renvivel.perfectlib.ymk.utility.SettingHelper;

import java.util.Collection;

final class ProductGuidBySkuGuidProvider implements HttpRequestProvider {

    /**
     * Read when get runs, not when create is called, so the collection's contents at that moment
     * are what gets sent.
     */
    private final Collection guids;

    private ProductGuidBySkuGuidProvider(Collection guids) {
        this.guids = guids;
    }

    public static HttpRequestProvider create(Collection guids) {
        return new ProductGuidBySkuGuidProvider(guids);
    }

    @Override
    public HttpRequest get() {
        HttpRequest httpRequest = new HttpRequest(NetworkManager.Uris.getProductGUIDBySkuGUID());
        NetworkManager.appendHeaderInfos(httpRequest);
        SettingHelper.setupCountry(httpRequest, "country");
        httpRequest.addPara("makeupver", String.valueOf(ContentVersion.current));
        // String.valueOf(4f) yields "4.0", so skuformatver is sent with a decimal point, the same
        // as in SkuByGuidsProvider and SkuGuidsByTypeProvider.
        httpRequest.addPara("skuformatver", String.valueOf(4f));
        httpRequest.addPara("skuguids", GuidListFormatter.format(guids));
        return httpRequest;
    }
}
