/*
 * Builds the request that fetches makeup items by GUID from the V2 endpoint. Each get() call adds
 * the shared header info, the GUID list joined by ArrayStringUtility, the current content version,
 * a zipJSON flag set to true and the country.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.requests;

import com.renvivel.common.network.HttpRequestProvider;
import com.renvivel.common.utility.HttpRequest;
import com.renvivel.perfectlib.ph.template.ContentVersion;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.NetworkManager;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.task.ArrayStringUtility;
import com.renvivel.perfectlib.ymk.utility.SettingHelper;

import java.util.Collection;

final class MakeupItemProvider implements HttpRequestProvider {
    private final Collection<String> guids;

    private MakeupItemProvider(Collection<String> guids) {
        this.guids = guids;
    }

    static HttpRequestProvider create(Collection<String> guids) {
        return new MakeupItemProvider(guids);
    }

    @Override
    public HttpRequest get() {
        HttpRequest httpRequest = new HttpRequest(NetworkManager.Uris.getMakeupItemByGuidsV2());

        NetworkManager.appendHeaderInfos(httpRequest);

        httpRequest.addPara("guids", ArrayStringUtility.toString(guids));
        httpRequest.addPara("contentver", String.valueOf(ContentVersion.current));
        // String.valueOf(true) sends the text "true".
        httpRequest.addPara("zipJSON", String.valueOf(true));
        SettingHelper.setupCountry(httpRequest, "country");
        return httpRequest;
    }
}
