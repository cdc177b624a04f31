package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;

/**
 * Rx adapter that passes each emitted List, tagged with the bound request id, to
 * IdSystemDataHelper.insertIdSystemData.
 */
final class IdListFunction implements Function {

    private final int requestId;

    @Override
    public Object apply(Object obj) throws Exception {
        return IdSystemDataHelper.insertIdSystemData(requestId, (List) obj);
    }

    private IdListFunction(final int requestId) {
        this.requestId = requestId;
    }

    public static Function create(int requestId) {
        return new IdListFunction(requestId);
    }
}
