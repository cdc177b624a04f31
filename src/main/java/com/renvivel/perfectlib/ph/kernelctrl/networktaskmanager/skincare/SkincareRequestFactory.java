/*
 * Builds the two request tasks of the skin care recommendation feature. createTask asks the
 * app-setting endpoint for the recommendation status, and createListTask asks the product endpoint
 * for products by id. In each task, an HttpRequestProvider builds the request only when get is
 * called, adding the common header infos and the country parameter. A Gson converter then parses
 * the body into the response type. Callers get a RequestTask.Builder and finish and run it
 * themselves.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.skincare;

import com.renvivel.common.network.HttpRequestProvider;
import com.renvivel.common.network.RequestTask;
import com.renvivel.common.network.ResponseConverter;
import com.renvivel.common.utility.HttpRequest;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.NetworkManager;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.Value;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.task.ArrayStringUtility;
import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;
import com.renvivel.perfectlib.ymk.utility.SettingHelper;
import com.renvivel.thirdparty.com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The skin care recommendation requests: the status (app setting) and the products by id.
 */
public final class SkincareRequestFactory {

    private SkincareRequestFactory() {
    }

    public static RequestTask.Builder<SkincareStatusResponse> createTask() {
        return new RequestTask.Builder<>(new HttpRequestProvider() {
            @Override
            public HttpRequest get() {
                // Each call to get builds a new request, so header infos and country are read at
                // that moment rather than when the task was created.
                final HttpRequest request = new HttpRequest(NetworkManager.Uris.getAppSetting());
                NetworkManager.appendHeaderInfos(request);
                SettingHelper.setupCountry(request, "country");
                // contentver and type are fixed, so they select the recommendation entry of the
                // app settings for every status request.
                request.addPara("contentver", Value.SKIN_CARE_CONTENT_VER);
                request.addPara("type", "SkincareRecommendInfo");
                return request;
            }
        }, new ResponseConverter.GsonConverter<>(GsonBaseResponse.GSON, new TypeToken<SkincareStatusResponse>() {}));
    }

    public static RequestTask.Builder<SkincareListResult> createListTask(final List<String> productIds) {
        return new RequestTask.Builder<>(new HttpRequestProvider() {
            @Override
            public HttpRequest get() {
                final HttpRequest request = new HttpRequest(NetworkManager.Uris.getSkinCareProduct());
                NetworkManager.appendHeaderInfos(request);
                SettingHelper.setupCountry(request, "country");
                // The list is captured, not copied, and is joined into one parameter each time get
                // builds the request.
                request.addPara("productIds", ArrayStringUtility.toString(productIds));
                return request;
            }
        }, new ResponseConverter.GsonConverter<>(GsonBaseResponse.GSON, new TypeToken<SkincareListResult>() {}));
    }
}
