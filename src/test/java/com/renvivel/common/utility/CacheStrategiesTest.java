/*
 * Checks the ALWAYS_NETWORK strategy from CacheStrategies. It uses a handler whose cache either
 * holds a string or fails with IOException("miss"), and a network Single that counts each
 * subscription. A cache hit returns the cached value without subscribing to the network. A miss
 * subscribes once, passes the result through updateCache and returns what that makes. A miss with
 * a network error fails with that same error and stores nothing.
 */
package com.renvivel.common.utility;

import static org.junit.Assert.assertEquals;

import com.renvivel.common.cache.CacheProviders;
import com.renvivel.thirdparty.com.google.common.util.concurrent.Futures;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFuture;
import com.renvivel.thirdparty.io.reactivex.Single;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CacheStrategiesTest {
    /**
     * A cache that hits when it holds a value, and records what the network response stored.
     */
    private static final class Handler extends CacheStrategies.DataHandler<String, Integer> {
        /**
         * A null value makes every getFromCache fail, which the tests use as a cache miss.
         */
        final String cached;
        final List<Integer> stored = new ArrayList<>();

        Handler(String cached) {
            this.cached = cached;
        }

        @Override
        public ListenableFuture<String> getFromCache() {
            return cached != null ? Futures.immediateFuture(cached) : Futures.<String>immediateFailedFuture(new IOException("miss"));
        }

        @Override
        public String updateCache(Integer networkResult) {
            stored.add(networkResult);
            // A network result of 7 is recorded and turned into "net7", the value a miss returns.
            return "net" + networkResult;
        }

        @Override
        public CacheProviders.Meta getCacheMeta() {
            return new CacheProviders.Meta.Builder().build();
        }
    }

    /**
     * JUnit makes a new test instance for each test, so the count starts at 0 in every test.
     */
    private final AtomicInteger networkCalls = new AtomicInteger();

    private Single<Integer> network(final Single<Integer> response) {
        // defer delays the count until subscription, so a cache hit that never subscribes leaves
        // it at 0.
        return Single.defer(() -> {
            networkCalls.incrementAndGet();
            return response;
        });
    }

    @Test
    public void cacheHitSkipsTheNetwork() {
        final Handler handler = new Handler("cached");
        assertEquals("cached", CacheStrategies.Strategy.ALWAYS_NETWORK.create(handler, network(Single.just(7))).blockingGet());
        assertEquals(0, networkCalls.get());
        assertEquals(0, handler.stored.size());
    }

    @Test
    public void cacheMissStoresTheNetworkResponse() {
        final Handler handler = new Handler(null);
        assertEquals("net7", CacheStrategies.Strategy.ALWAYS_NETWORK.create(handler, network(Single.just(7))).blockingGet());
        assertEquals(1, networkCalls.get());
        assertEquals(7, (int) handler.stored.get(0));
    }

    @Test
    public void cacheMissWithNetworkErrorFailsWithTheNetworkError() {
        final Handler handler = new Handler(null);
        final IOException offline = new IOException("offline");
        CacheStrategies.Strategy.ALWAYS_NETWORK.create(handler, network(Single.<Integer>error(offline)))
                .test().awaitDone(5, TimeUnit.SECONDS).assertError(offline);
        assertEquals(0, handler.stored.size());
    }
}
