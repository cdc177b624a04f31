/*
 * Turns a raw response string into MakeupItemData by passing it to that class's constructor. The
 * converter keeps no state, so one shared instance serves every caller.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.requests;

import com.renvivel.common.network.ResponseConverter;
import com.renvivel.common.utility.Unchecked;
import com.renvivel.perfectlib.ph.kernelctrl.networkmanager.task.MakeupItemData;

final class MakeupItemConverter implements ResponseConverter<MakeupItemData> {
    private static final MakeupItemConverter INSTANCE = new MakeupItemConverter();

    private MakeupItemConverter() {
    }

    static ResponseConverter<MakeupItemData> getInstance() {
        return INSTANCE;
    }

    @Override
    public MakeupItemData convert(String response) {
        try {
            return new MakeupItemData(response);
        } catch (Throwable e) {
            // Catches every Throwable, errors included, and throws what Unchecked.of returns for
            // it.
            throw Unchecked.of(e);
        }
    }
}
