/*
 * Function from a String to an Object, computed by SkuHandler.access$48600 with a captured
 * DownloadTaskCancelable and Map. The Map is held by reference, so entries added or removed
 * elsewhere between apply calls are visible to later calls.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.Map;

final class SkuHandler$$Lambda$191 implements Function {
    private final DownloadTaskCancelable arg$1;
    private final Map arg$2;

    private SkuHandler$$Lambda$191(DownloadTaskCancelable downloadTaskCancelable, Map map) {
        this.arg$1 = downloadTaskCancelable;
        this.arg$2 = map;
    }

    public static Function lambdaFactory$(DownloadTaskCancelable downloadTaskCancelable, Map map) {
        return new SkuHandler$$Lambda$191(downloadTaskCancelable, map);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return SkuHandler.access$48600(this.arg$1, this.arg$2, (String) obj);
    }
}
