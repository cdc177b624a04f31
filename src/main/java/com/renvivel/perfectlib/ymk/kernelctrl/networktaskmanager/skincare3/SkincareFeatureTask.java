/*
 * Entry point for fetching skincare features. fetch() delegates to a new SkincareFeatureBuilder,
 * which calls back into createBuilder() for a request task that takes its request from
 * AppSettingRequestProvider and parses the body with the shared Gson instance.
 */
package com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.skincare3;

import com.renvivel.common.network.RequestTask;
import com.renvivel.common.network.ResponseConverter;
import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;
import com.renvivel.thirdparty.io.reactivex.Single;

public final class SkincareFeatureTask
{
    public static Single<RequestTask.Response<SkincareFeatureResponse>> fetch()
    {
        return new SkincareFeatureBuilder().build();
    }

    @SuppressWarnings("unchecked")
    static RequestTask.Builder<SkincareFeatureResponse> createBuilder()
    {
        return new RequestTask.Builder<>(AppSettingRequestProvider.getInstance(),
            new ResponseConverter.GsonConverter<>(
                GsonBaseResponse.GSON,
                new SkincareFeatureTypeToken()));
    }
}
