/*
 * Builds the request for the full SkuSet store item list. It takes no arguments, so one shared
 * instance builds every request, adding the shared header info, content version 2.0, the SkuSet
 * type and the country.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.requests;

import com.renvivel.common.network.HttpRequestProvider;
import com.renvivel.common.utility.HttpRequest;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.NetworkManager;
import com.renvivel.perfectlib.ymk.utility.SettingHelper;

final class SkuSetListProvider implements HttpRequestProvider {

    /**
     * Holds no fields, so a single instance can be shared freely across tasks.
     */
    private static final SkuSetListProvider INSTANCE = new SkuSetListProvider();

    private SkuSetListProvider() {
    }

    static HttpRequestProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public HttpRequest get() {
        HttpRequest httpRequest = new HttpRequest(NetworkManager.Uris.getGenericStoreItemList());
        NetworkManager.appendHeaderInfos(httpRequest);
        httpRequest.addPara("contentver", 2.0f);
        httpRequest.addPara("type", "SkuSet");
        SettingHelper.setupCountry(httpRequest, "country");
        return httpRequest;
    }
}
