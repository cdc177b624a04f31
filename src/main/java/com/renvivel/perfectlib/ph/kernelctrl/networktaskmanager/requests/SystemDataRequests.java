/*
 * Exposes package-private factories that RequestTasks.systemDataTasks uses: a new provider for the
 * given IDs and the shared SystemData converter.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.requests;

import com.renvivel.common.network.HttpRequestProvider;
import com.renvivel.common.network.ResponseConverter;
import com.renvivel.perfectlib.ph.template.IdSystemParser.SystemData;

import java.util.Collection;

public final class SystemDataRequests {

    static HttpRequestProvider createProvider(Collection<String> ids) {
        return SystemDataProvider.create(ids);
    }

    static ResponseConverter<SystemData> createConverter() {
        return SystemDataConverter.getInstance();
    }
}
