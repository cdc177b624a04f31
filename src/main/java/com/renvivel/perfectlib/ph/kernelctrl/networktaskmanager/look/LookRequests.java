/*
 * Joins the look-list provider with a Gson converter that produces LookResponse, and returns the
 * pair as a task builder.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.look;

import com.renvivel.common.network.RequestTask;
import com.renvivel.common.network.ResponseConverter;
import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;

public final class LookRequests {

    public static RequestTask.Builder<LookResponse> createTask(String messageDigest) {
        return new RequestTask.Builder<>(LookProvider.create(messageDigest), new ResponseConverter.GsonConverter<>(GsonBaseResponse.GSON, new LookResponseToken()));
    }
}
