/*
 * Builds the request for ID-system data from a collection of IDs, joined into one ids parameter by
 * ArrayStringUtility.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.requests;

import com.renvivel.common.network.HttpRequestProvider;
import com.renvivel.common.utility.HttpRequest;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.NetworkManager;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.task.ArrayStringUtility;

import java.util.Collection;

final class SystemDataProvider implements HttpRequestProvider {

    private final Collection<String> guids;

    private SystemDataProvider(Collection<String> guids) {
        this.guids = guids;
    }

    static HttpRequestProvider create(Collection<String> guids) {
        return new SystemDataProvider(guids);
    }

    @Override
    public HttpRequest get() {
        // No header info or country is added here, unlike the other providers; the request carries
        // only the ids parameter.
        HttpRequest httpRequest = new HttpRequest(NetworkManager.Uris.getIdSystemData());
        httpRequest.addPara("ids", ArrayStringUtility.toString(guids));
        return httpRequest;
    }

}
