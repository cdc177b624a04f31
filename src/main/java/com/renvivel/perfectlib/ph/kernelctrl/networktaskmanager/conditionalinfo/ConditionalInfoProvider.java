/*
 * Builds the HTTP request that asks for conditional info on a set of SKU GUIDs. The static factory
 * only stores the collection, and each call to get() assembles a new request with the shared
 * header info, the country setting, a fixed type of "sku" and the GUIDs formatted into one list
 * parameter.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.conditionalinfo;

import com.renvivel.common.network.HttpRequestProvider;
import com.renvivel.common.utility.HttpRequest;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.requests.GuidListFormatter;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.NetworkManager;
import com.renvivel.perfectlib.ymk.utility.SettingHelper;

import java.util.Collection;

final class ConditionalInfoProvider implements HttpRequestProvider {
    private final Collection<String> guids;

    private ConditionalInfoProvider(Collection<String> guids) {
        this.guids = guids;
    }

    static HttpRequestProvider create(Collection<String> guids) {
        return new ConditionalInfoProvider(guids);
    }

    @Override
    public HttpRequest get() {
        HttpRequest httpRequest = new HttpRequest(NetworkManager.Uris.getConditionalInfo());
        NetworkManager.appendHeaderInfos(httpRequest);

        SettingHelper.setupCountry(httpRequest, "country");
        httpRequest.addPara("type", "sku");
        // The stored collection is read only here, when the request is built, so changes made to
        // it after create() still reach the request.
        httpRequest.addPara("guids", GuidListFormatter.format(guids));

        return httpRequest;
    }

}
