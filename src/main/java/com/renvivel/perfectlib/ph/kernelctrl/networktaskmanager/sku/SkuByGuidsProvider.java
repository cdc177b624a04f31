/*
 * Builds the request that fetches SKUs for given GUIDs. It adds header infos, a makeup version,
 * the sku format version "4.0", the formatted GUID list and the country, then logs the resulting
 * URL.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku;

import com.renvivel.common.network.HttpRequestProvider;
import com.renvivel.common.utility.HttpRequest;
import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.requests.GuidListFormatter;
import com.renvivel.perfectlib.ph.template.ContentVersion;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.NetworkManager;
import com.renvivel.perfectlib.ymk.utility.SettingHelper;

import java.util.Collection;

final class SkuByGuidsProvider implements HttpRequestProvider {

    /**
     * With makeupVersion 3, makeupver is sent as 3; with 0 or -2, the current ContentVersion is
     * sent instead.
     */
    private final int makeupVersion;
    /**
     * Kept by reference and formatted only in get, so the GUIDs are read when the request is
     * built.
     */
    private final Collection guids;

    private SkuByGuidsProvider(int makeupVersion, Collection guids) {
        this.makeupVersion = makeupVersion;
        this.guids = guids;
    }

    public static HttpRequestProvider create(final int makeupVersion, final Collection guids) {
        return new SkuByGuidsProvider(makeupVersion, guids);
    }

    @Override
    public HttpRequest get() {
        HttpRequest httpRequest = new HttpRequest(NetworkManager.Uris.getSkuByGuids());
        NetworkManager.appendHeaderInfos(httpRequest);
        // A positive makeup version is sent as is, otherwise the content version is used.
        httpRequest.addPara("makeupver", makeupVersion > 0 ? makeupVersion : String.valueOf(ContentVersion.current));
        // String.valueOf(4f) gives "4.0".
        httpRequest.addPara("skuformatver", String.valueOf(4f));
        httpRequest.addPara("guids", GuidListFormatter.format(guids));
        SettingHelper.setupCountry(httpRequest, "country");
        Log.d("GetSkusRequests", "get sku by guid url=" + httpRequest.getRequestURL());
        return httpRequest;
    }

}
