package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import com.renvivel.common.network.NetworkTaskManager;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;

/**
 * Rx adapter that forwards each emitted List with the bound request id and priority to
 * getIdSystemDataObservable. A non-List input throws ClassCastException and the stream errors.
 */
final class PriorityListFunction implements Function {
    private final int requestId;
    private final NetworkTaskManager.TaskPriority priority;

    @Override
    public Object apply(Object obj) throws Exception {
        return IdSystemDataHelper.getIdSystemDataObservable(requestId, priority, (List) obj);
    }

    private PriorityListFunction(final int requestId, final NetworkTaskManager.TaskPriority priority) {
        this.requestId = requestId;
        this.priority = priority;
    }

    public static Function create(final int n, final NetworkTaskManager.TaskPriority taskPriority) {
        return new PriorityListFunction(n, taskPriority);
    }
}
