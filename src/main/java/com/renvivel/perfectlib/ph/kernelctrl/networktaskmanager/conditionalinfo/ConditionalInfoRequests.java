/*
 * Pairs the conditional-info request provider with a Gson converter that uses the shared
 * base-response Gson instance and a type token for ConditionalInfoResponse. It returns a task
 * builder rather than a finished task.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.conditionalinfo;

import com.renvivel.common.network.RequestTask;
import com.renvivel.common.network.ResponseConverter;
import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;

import java.util.Collection;

public final class ConditionalInfoRequests {

    public static RequestTask.Builder<ConditionalInfoResponse> createTask(Collection<String> guids) {
        return new RequestTask.Builder<>(ConditionalInfoProvider.create(guids), new ResponseConverter.GsonConverter<>(GsonBaseResponse.GSON, new ConditionalInfoResponseToken()));
    }
}
