/*
 * Function from an android.util.Pair to an Object, computed by SkuHandler.access$48700 with a
 * DownloadTaskCancelable, a String and a Map captured at creation. The String is fixed for each
 * instance, while the Map is shared by reference. Every apply call receives the same three
 * captured values, and only the Pair varies.
 */
package com.renvivel.perfectlib;

import android.util.Pair;

import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.Map;

final class SkuHandler$$Lambda$197 implements Function {
    private final DownloadTaskCancelable arg$1;
    private final String arg$2;
    private final Map arg$3;

    private SkuHandler$$Lambda$197(DownloadTaskCancelable downloadTaskCancelable, String str, Map map) {
        this.arg$1 = downloadTaskCancelable;
        this.arg$2 = str;
        this.arg$3 = map;
    }

    public static Function lambdaFactory$(DownloadTaskCancelable downloadTaskCancelable, String str, Map map) {
        return new SkuHandler$$Lambda$197(downloadTaskCancelable, str, map);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return SkuHandler.access$48700(this.arg$1, this.arg$2, this.arg$3, (Pair) obj);
    }
}
