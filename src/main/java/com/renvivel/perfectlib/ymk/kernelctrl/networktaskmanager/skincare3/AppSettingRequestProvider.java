/*
 * Supplies the HTTP request for the app-setting endpoint that asks for skincare detection
 * features. One shared, stateless instance is handed out, and each get() call builds a new
 * HttpRequest carrying the common header info, the country and two fixed query parameters.
 */
package com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.skincare3;

import com.renvivel.common.network.HttpRequestProvider;
import com.renvivel.common.utility.HttpRequest;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.NetworkManager;
import com.renvivel.perfectlib.ymk.utility.SettingHelper;

final class AppSettingRequestProvider implements HttpRequestProvider
{
    private AppSettingRequestProvider()
    {
    }

    private static final AppSettingRequestProvider INSTANCE = new AppSettingRequestProvider();

    public static HttpRequestProvider getInstance()
    {
        return INSTANCE;
    }

    @Override
    public HttpRequest get()
    {
        final HttpRequest httpRequest = new HttpRequest(NetworkManager.Uris.getAppSetting());
        NetworkManager.appendHeaderInfos(httpRequest);
        SettingHelper.setupCountry(httpRequest, "country");
        // The fixed content version and type together name the setting set that this request asks
        // for.
        httpRequest.addPara("contentver", "1.0");
        httpRequest.addPara("type", "SkincareDetectionFeatures");
        return httpRequest;
    }

}
