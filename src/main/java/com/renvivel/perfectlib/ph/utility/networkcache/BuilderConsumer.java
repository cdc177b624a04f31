/*
 * Success callback for a look request. Unless the builder's skipCacheUpdate flag is set or the
 * server answered 304, it passes the parsed LookResponse to a new LookListDataHandler to update
 * the cache. accept casts its argument without a check, so it must only be attached to Singles of
 * look responses.
 */
package com.renvivel.perfectlib.ph.utility.networkcache;

import com.renvivel.common.network.RequestTask;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.look.LookResponse;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final class BuilderConsumer implements Consumer {
    private final CacheBuilders.LookBuilder builder;

    private BuilderConsumer(CacheBuilders.LookBuilder builder) {
        this.builder = builder;
    }

    public static Consumer forBuilder(CacheBuilders.LookBuilder builder) {
        return new BuilderConsumer(builder);
    }

    @Override
    public void accept(Object t) throws Exception {
        RequestTask.Response<LookResponse> res = (RequestTask.Response<LookResponse>) t;
        // 304 (not modified) carries no new data to cache
        if (builder.skipCacheUpdate || res.getResponseCode() == 304) {
            return;
        }
        LookResponse lookResponse = res.getResult();
        new NetworkCacheHandlers.LookListDataHandler().updateCache(lookResponse);
    }
}
