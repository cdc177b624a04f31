/*
 * Function that takes a RequestTask.Response and returns what SkuHandler.access$48800 makes of it,
 * given a DownloadTaskCancelable, a String and a Map captured when the function was built. It
 * captures the same three types as SkuHandler$$Lambda$197, and only the input type and the target
 * method differ.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.RequestTask;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.Map;

final class SkuHandler$$Lambda$198 implements Function {
    private final DownloadTaskCancelable arg$1;
    private final String arg$2;
    private final Map arg$3;

    private SkuHandler$$Lambda$198(DownloadTaskCancelable downloadTaskCancelable, String str, Map map) {
        this.arg$1 = downloadTaskCancelable;
        this.arg$2 = str;
        this.arg$3 = map;
    }

    public static Function lambdaFactory$(DownloadTaskCancelable downloadTaskCancelable, String str, Map map) {
        return new SkuHandler$$Lambda$198(downloadTaskCancelable, str, map);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return SkuHandler.access$48800(this.arg$1, this.arg$2, this.arg$3, (RequestTask.Response) obj);
    }
}
