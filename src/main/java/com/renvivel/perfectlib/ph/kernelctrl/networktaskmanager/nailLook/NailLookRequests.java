/*
 * Pairs the nail-look provider with a Gson converter for NailLookResponse and hands both back as a
 * task builder.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.nailLook;

import com.renvivel.common.network.RequestTask;
import com.renvivel.common.network.ResponseConverter;
import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;

public final class NailLookRequests {

    public static RequestTask.Builder<NailLookResponse> createTask(String messageDigest) {
        return new RequestTask.Builder<>(NailLookProvider.create(messageDigest), new ResponseConverter.GsonConverter<>(GsonBaseResponse.GSON, new NailLookResponseToken()));
    }
}
