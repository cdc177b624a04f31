/*
 * Builds the nail-look request on the V3 makeup-item-list endpoint. Each get() call adds the
 * shared header info, the current content version, a fixed type and order, and the country, and it
 * adds the message digest only when it is non-empty.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.nailLook;

import android.text.TextUtils;

import com.renvivel.common.network.HttpRequestProvider;
import com.renvivel.common.utility.HttpRequest;
import com.renvivel.perfectlib.ph.template.ContentVersion;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.NetworkManager;
import com.renvivel.perfectlib.ymk.utility.SettingHelper;

final class NailLookProvider implements HttpRequestProvider {
    private final String messageDigest;

    private NailLookProvider(String messageDigest) {
        this.messageDigest = messageDigest;
    }

    static HttpRequestProvider create(String messageDigest) {
        return new NailLookProvider(messageDigest);
    }

    @Override
    public HttpRequest get() {
        HttpRequest httpRequest = new HttpRequest(NetworkManager.Uris.getMakeupItemListV3());
        NetworkManager.appendHeaderInfos(httpRequest);

        // The key here is "contentVer" with a capital V, unlike the "contentver" the look provider
        // sends.
        httpRequest.addPara("contentVer", String.valueOf(ContentVersion.current));
        httpRequest.addPara("type", "NailLook");
        // Asks for the newest items first.
        httpRequest.addPara("order", "New");
        SettingHelper.setupCountry(httpRequest, "country");
        // A null or empty digest leaves the parameter out, because TextUtils.isEmpty treats both
        // alike.
        if (!TextUtils.isEmpty(messageDigest)) {
            httpRequest.addPara("messagedigest", messageDigest);
        }

        return httpRequest;
    }
}
