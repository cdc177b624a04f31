/*
 * Builds the request for the look list. Each get() call starts from the look-list URI, adds the
 * shared header info, the current content version and the country, and sends the stored message
 * digest only when it is non-empty.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.look;

import android.text.TextUtils;

import com.renvivel.common.network.HttpRequestProvider;
import com.renvivel.common.utility.HttpRequest;
import com.renvivel.perfectlib.ph.template.ContentVersion;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.NetworkManager;
import com.renvivel.perfectlib.ymk.utility.SettingHelper;

final class LookProvider implements HttpRequestProvider {
    private final String messageDigest;

    private LookProvider(String messageDigest) {
        this.messageDigest = messageDigest;
    }

    static HttpRequestProvider create(String messageDigest) {
        return new LookProvider(messageDigest);
    }

    @Override
    public HttpRequest get() {
        HttpRequest httpRequest = new HttpRequest(NetworkManager.Uris.getLookList());
        NetworkManager.appendHeaderInfos(httpRequest);

        httpRequest.addPara("contentver", String.valueOf(ContentVersion.current));
        SettingHelper.setupCountry(httpRequest, "country");
        // TextUtils.isEmpty treats null and "" the same, so a caller with no digest can pass
        // either, and the request then carries no messagedigest parameter at all.
        if (!TextUtils.isEmpty(messageDigest)) {
            httpRequest.addPara("messagedigest", messageDigest);
        }

        return httpRequest;
    }
}
