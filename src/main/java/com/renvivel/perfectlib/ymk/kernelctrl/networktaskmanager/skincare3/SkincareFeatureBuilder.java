/*
 * Assembles the skincare-feature Single for the network cache layer. The inherited strategy
 * combines a bypass data handler with a network Single wrapped as a response, built from the
 * request task that SkincareFeatureTask.createBuilder() configures.
 */
package com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.skincare3;

import com.renvivel.common.network.RequestTask;
import com.renvivel.perfectlib.ymk.utility.networkcache.DataHandlers;
import com.renvivel.perfectlib.ymk.utility.networkcache.Factory;
import com.renvivel.thirdparty.io.reactivex.Single;

final class SkincareFeatureBuilder extends Factory.Builder<RequestTask.Response<SkincareFeatureResponse>>
{
    @Override
    public Single<RequestTask.Response<SkincareFeatureResponse>> build()
    {
        return strategy.create(
            DataHandlers.<RequestTask.Response<SkincareFeatureResponse>>bypass(),
            buildNetworkSingleWithResponseWrapper(SkincareFeatureTask.createBuilder()));
    }
}
