/*
 * Exposes package-private factories for the makeup-item provider and its shared converter;
 * RequestTasks pairs the two into a task builder.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.requests;

import com.renvivel.common.network.HttpRequestProvider;
import com.renvivel.common.network.ResponseConverter;
import com.renvivel.perfectlib.ph.kernelctrl.networkmanager.task.MakeupItemData;

import java.util.Collection;

public final class MakeupItemRequests {

    static HttpRequestProvider createProvider(Collection<String> guids) {
        return MakeupItemProvider.create(guids);
    }

    static ResponseConverter<MakeupItemData> createConverter() {
        return MakeupItemConverter.getInstance();
    }

}
