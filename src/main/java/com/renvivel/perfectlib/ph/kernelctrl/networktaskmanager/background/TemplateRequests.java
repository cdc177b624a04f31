/*
 * Builds the HTTP request provider and response converter for fetching template metadata by guid.
 * Each get() call on the provider builds a fresh request with the common headers, the current
 * content version, the guids joined into one parameter and the country setting. The converter
 * decodes response bodies into TemplateListResponse using the shared Gson instance.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background;

import com.renvivel.common.network.HttpRequestProvider;
import com.renvivel.common.network.ResponseConverter;
import com.renvivel.common.utility.HttpRequest;
import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.ph.template.ContentVersion;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.NetworkManager;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.task.ArrayStringUtility;
import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;
import com.renvivel.perfectlib.ymk.utility.SettingHelper;

import java.util.Collection;

public final class TemplateRequests {
    public static HttpRequestProvider createRequestProvider(final Collection<String> guids) {
        return new HttpRequestProvider() {
            @Override
            public HttpRequest get() {
                HttpRequest request = new HttpRequest(NetworkManager.Uris.getTemplateByGuid());
                //1. add head information
                NetworkManager.appendHeaderInfos(request);

                //2. parameters
                request.addPara("contentVer", String.valueOf(ContentVersion.current));
                // The collection is read when get() runs, so changes made to it after the provider
                // is created appear in later requests.
                request.addPara("guids", ArrayStringUtility.toString(guids));
                SettingHelper.setupCountry(request, "country");

                // Logs the full request URL, including the parameters added above.
                Log.d("GetTemplateByGuidRequests", "request url=" + request.getRequestURL());
                return request;
            }
        };
    }

    public static ResponseConverter<TemplateListResponse> createResponseConverter() {
        return new ResponseConverter.GsonConverter<TemplateListResponse>(
                GsonBaseResponse.GSON,
                new TemplateResponseType());
    }
}
