/*
 * Builds the request for a generic store item list. It adds the endpoint from NetworkManager.Uris,
 * the standard header infos, the current content version, the caller's type and the country. A
 * message digest is added only when one was given, and each call to get builds a fresh request.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku;

import android.text.TextUtils;

import com.renvivel.common.network.HttpRequestProvider;
import com.renvivel.common.utility.HttpRequest;
import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.ph.template.ContentVersion;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.NetworkManager;
import com.renvivel.perfectlib.ymk.utility.SettingHelper;

final class GenericStoreItemListProvider implements HttpRequestProvider {

    private final String type;
    private final String messageDigest;

    private GenericStoreItemListProvider(String type, String messageDigest) {
        this.type = type;
        this.messageDigest = messageDigest;
    }

    public static HttpRequestProvider create(String type, String messageDigest) {
        return new GenericStoreItemListProvider(type, messageDigest);
    }

    @Override
    public HttpRequest get() {
        final HttpRequest httpRequest = new HttpRequest(NetworkManager.Uris.getGenericStoreItemList());
        NetworkManager.appendHeaderInfos(httpRequest);
        httpRequest.addPara("contentver", String.valueOf(ContentVersion.current));
        // type is sent exactly as given, with no null check here; it selects which kind of store
        // item is listed.
        httpRequest.addPara("type", type);
        SettingHelper.setupCountry(httpRequest, "country");
        // TextUtils.isEmpty is true for both null and "", so either value leaves messagedigest out
        // of the request entirely instead of sending an empty parameter.
        if (!TextUtils.isEmpty(messageDigest)) {
            httpRequest.addPara("messagedigest", messageDigest);
        }
        Log.d("GetGenericStoreItemListRequests", "request url=" + httpRequest.getRequestURL());
        return httpRequest;
    }
}
