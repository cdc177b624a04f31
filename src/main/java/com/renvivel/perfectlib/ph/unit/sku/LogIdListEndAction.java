/*
 * Logs the end of the SKU set id list fetch under SkuSetUnit's tag; getSkuSetIdListFromServer
 * attaches it with doFinally, so it runs after success, error or disposal.
 */
package com.renvivel.perfectlib.ph.unit.sku;

import com.renvivel.common.utility.Log;
import com.renvivel.thirdparty.io.reactivex.functions.Action;

final class LogIdListEndAction implements Action {
    private static final LogIdListEndAction instance = new LogIdListEndAction();

    private LogIdListEndAction() {
    }

    public static Action getInstance() {
        return instance;
    }

    @Override
    public void run() throws Exception {
        Log.d(SkuSetUnit.TAG, "[getSkuSetIDListFromServer] end");
    }
}
