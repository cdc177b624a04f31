package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.requests;

import com.renvivel.common.network.ResponseConverter;
import com.renvivel.common.utility.Unchecked;
import com.renvivel.perfectlib.ph.template.IdSystemParser;

final class SystemDataConverter implements ResponseConverter<IdSystemParser.SystemData> {
    /**
     * The converter holds no state, so one shared instance serves every task.
     */
    private static final SystemDataConverter INSTANCE = new SystemDataConverter();

    private SystemDataConverter() {
    }

    static ResponseConverter<IdSystemParser.SystemData> getInstance() {
        return INSTANCE;
    }

    @Override
    public IdSystemParser.SystemData convert(String response) {
        // As in MakeupItemConverter, any failure while parsing is rethrown unchecked.
        try {
            return new IdSystemParser.SystemData(response);
        } catch (Throwable e) {
            throw Unchecked.of(e);
        }
    }
}
