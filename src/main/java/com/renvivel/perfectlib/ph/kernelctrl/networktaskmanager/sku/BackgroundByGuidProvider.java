/*
 * Builds the HTTP request that asks the generic store-item endpoint for background items by GUID.
 * create stores the caller's collection, and get formats it into the guids parameter. get also
 * adds the standard header infos, the current content version, the fixed type "background" and the
 * country, then logs the URL. BackgroundByGuidRequests hands out this provider.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku;

import com.renvivel.common.network.HttpRequestProvider;
import com.renvivel.common.utility.HttpRequest;
import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.ph.template.ContentVersion;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.NetworkManager;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.task.ArrayStringUtility;
import com.renvivel.perfectlib.ymk.utility.SettingHelper;

import java.util.Collection;

final class BackgroundByGuidProvider implements HttpRequestProvider {

    /**
     * Held by reference and formatted only when get runs, so changes made to the caller's
     * collection after create still appear in the request.
     */
    private final Collection guids;

    private BackgroundByGuidProvider(Collection guids) {
        this.guids = guids;
    }

    public static HttpRequestProvider create(Collection guids) {
        return new BackgroundByGuidProvider(guids);
    }

    @Override
    public HttpRequest get() {
        HttpRequest httpRequest = new HttpRequest(NetworkManager.Uris.getGenericStoreItemByGuid());
        NetworkManager.appendHeaderInfos(httpRequest);
        httpRequest.addPara("contentver", String.valueOf(ContentVersion.current));
        httpRequest.addPara("type", "background");
        httpRequest.addPara("guids", ArrayStringUtility.toString(guids));
        SettingHelper.setupCountry(httpRequest, "country");
        Log.d("GetBackgroundByGuidRequests", "request url=" + httpRequest.getRequestURL());
        return httpRequest;
    }
}
