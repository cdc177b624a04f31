/*
 * Builds the request for SkuSet store items by GUID. The scope decides which identifying
 * parameters go out: the shared header info for DEFAULT, or that scope's own platform, product,
 * version and language values for the other scopes. After that, every request gets the content
 * version, the SkuSet type, the GUID list and the country, and a cross-country filter when it is
 * asked for.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.requests;

import com.renvivel.common.network.HttpRequestProvider;
import com.renvivel.common.utility.HttpRequest;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.NetworkManager;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.task.ArrayStringUtility;
import com.renvivel.perfectlib.ymk.utility.SettingHelper;

import java.util.Collection;

final class SkuSetByGuidProvider implements HttpRequestProvider {

    /**
     * Selects the branch in get() that supplies the identifying parameters.
     */
    private final SkuSetByGuidRequests.Scope scope;
    private final Collection<String> guids;
    /**
     * When true, adds filterType=crossCountry so the request is not limited to the caller's
     * country.
     */
    private final boolean crossCountry;

    private SkuSetByGuidProvider(SkuSetByGuidRequests.Scope scope, Collection<String> guids, boolean crossCountry) {
        this.scope = scope;
        this.guids = guids;
        this.crossCountry = crossCountry;
    }

    static HttpRequestProvider create(SkuSetByGuidRequests.Scope scope, Collection<String> guids, boolean crossCountry) {
        return new SkuSetByGuidProvider(scope, guids, crossCountry);
    }

    @Override
    public HttpRequest get() {
        HttpRequest httpRequest = new HttpRequest(NetworkManager.Uris.getGenericStoreItemByGuid());
        // The default scope sends the usual header info; the other scopes send their own platform and product values.
        switch (scope) {
            case DEFAULT:
                NetworkManager.appendHeaderInfos(httpRequest);
                break;

            case EXCLUSIVE:
            case PREVIEW:
                SkuSetByGuidRequests.applyScope(httpRequest, scope);
                break;
        }

        // Content version is fixed at 2.0 here rather than taken from ContentVersion.current as
        // the look requests do.
        httpRequest.addPara("contentver", 2.0f);
        httpRequest.addPara("type", "SkuSet");
        httpRequest.addPara("guids", ArrayStringUtility.toString(guids));
        SettingHelper.setupCountry(httpRequest, "country");
        if (crossCountry) {
            httpRequest.addPara("filterType", "crossCountry");
        }
        return httpRequest;
    }

}
