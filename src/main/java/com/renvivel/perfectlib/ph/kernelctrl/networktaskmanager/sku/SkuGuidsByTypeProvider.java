/*
 * Builds the request for the SKU GUIDs of one type. It adds header infos, the type, a makeup
 * version looked up from that type, the sku format version, the country and an optional message
 * digest, then logs the URL.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku;

import android.text.TextUtils;

import com.renvivel.common.network.HttpRequestProvider;
import com.renvivel.common.utility.HttpRequest;
import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.NetworkManager;
import com.renvivel.perfectlib.ymk.model.SkuBeautyMode;
import com.renvivel.perfectlib.ymk.utility.SettingHelper;

final class SkuGuidsByTypeProvider implements HttpRequestProvider {

    private final String type;
    private final String messageDigest;

    private SkuGuidsByTypeProvider(String type, String messageDigest) {
        this.type = type;
        this.messageDigest = messageDigest;
    }

    public static HttpRequestProvider create(String type, String messageDigest) {
        return new SkuGuidsByTypeProvider(type, messageDigest);
    }

    @Override
    public HttpRequest get() {
        final HttpRequest httpRequest = new HttpRequest(NetworkManager.Uris.getSkuGUIDsByType());
        NetworkManager.appendHeaderInfos(httpRequest);
        httpRequest.addPara("type", type);
        // The makeup version comes from SkuBeautyMode.FeatureType for this type, not from
        // ContentVersion as in SkuByGuidsProvider and ProductGuidBySkuGuidProvider.
        httpRequest.addPara("makeupver", SkuBeautyMode.FeatureType.getMakeupVersion(type));
        httpRequest.addPara("skuformatver", String.valueOf(4f));
        SettingHelper.setupCountry(httpRequest, "country");
        // A null or "" digest leaves messagedigest out; any other value is sent as is.
        if (!TextUtils.isEmpty(messageDigest)) {
            httpRequest.addPara("messagedigest", messageDigest);
        }
        Log.d("GetSkusRequests", "get sku tree url=" + httpRequest.getRequestURL());
        return httpRequest;
    }
}
