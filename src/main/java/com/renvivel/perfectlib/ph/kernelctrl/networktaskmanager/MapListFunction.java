package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;
import java.util.Map;

/**
 * Rx adapter that pairs each emitted List with a fixed Map and request id for onImagesDownloaded. The
 * map is stored by reference, so later changes to it are seen here.
 */
final class MapListFunction implements Function {
    private final Map map;
    private final int requestId;

    @Override
    public Object apply(Object obj) throws Exception {
        return IdSystemDataHelper.onImagesDownloaded(requestId, map, (List) obj);
    }

    private MapListFunction(final int requestId, final Map map) {
        this.requestId = requestId;
        this.map = map;
    }

    public static Function create(final int n, final Map map) {
        return new MapListFunction(n, map);
    }
}
