package com.renvivel.perfectlib.ymk.utility.networkcache;

import com.renvivel.common.cache.CacheProviders.CacheProvider;
import com.renvivel.common.cache.CacheProviders.Meta;
import com.renvivel.common.utility.CacheStrategies;
import com.renvivel.thirdparty.com.google.common.util.concurrent.Futures;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFuture;

/**
 * Data handlers for CacheStrategies: where a request's answer is cached and read back from.
 */
public final class DataHandlers {
    private DataHandlers() {
    }

    /**
     * The cache has nothing usable: the strategy goes to the network.
     */
    public static final class CacheMissingException extends Exception {
        public CacheMissingException() {
            super("Cache missing");
        }
    }

    private static final CacheStrategies.DataHandler<Object, Object> BYPASS = new CacheStrategies.DataHandler<Object, Object>() {
        @Override
        public ListenableFuture<Object> getFromCache() {
            return Futures.immediateFailedFuture(new CacheMissingException());
        }

        @Override
        public Object updateCache(Object response) {
            return response;
        }

        @Override
        public Meta getCacheMeta() {
            return new Meta.Builder().build();
        }
    };

    /**
     * Caches nothing: every request goes to the network and its answer is handed on as is.
     */
    @SuppressWarnings("unchecked")
    public static <T> CacheStrategies.DataHandler<T, T> bypass() {
        return (CacheStrategies.DataHandler<T, T>) (CacheStrategies.DataHandler<?, ?>) BYPASS;
    }

    /**
     * Reads and writes through a provider; an expired or empty cache is a miss.
     */
    public abstract static class BasicDataHandler<Result, NetworkResponse, Provider extends CacheProviders.Helper>
            extends CacheStrategies.DataHandler<Result, NetworkResponse> {
        private final Provider provider;

        protected BasicDataHandler(Provider provider) {
            this.provider = provider;
        }

        @SuppressWarnings("unchecked")
        @Override
        public ListenableFuture<Result> getFromCache() {
            final Object cached = getCacheMeta().isExpired ? null : provider.get();
            return cached == null
                    ? Futures.<Result>immediateFailedFuture(new CacheMissingException())
                    : Futures.immediateFuture((Result) cached);
        }

        @SuppressWarnings("unchecked")
        @Override
        public Result updateCache(NetworkResponse response) {
            return (Result) provider.updateFromNetwork(response);
        }
    }

    /**
     * A BasicDataHandler over a JSON cache, which is expired when its preference cache says so.
     */
    public static class GSONCacheDataHandler<Result, NetworkResponse>
            extends BasicDataHandler<Result, NetworkResponse, CacheProviders.BaseGSONCacheHelper> {
        private final CacheProvider cacheProvider;

        public GSONCacheDataHandler(CacheProviders.BaseGSONCacheHelper helper) {
            super(helper);
            this.cacheProvider = helper.getProvider();
        }

        @Override
        public Meta getCacheMeta() {
            return cacheProvider.getMeta();
        }
    }
}
