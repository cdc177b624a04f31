/*
 * Builds an RxJava Single that first asks a cache handler for a result and, only when that lookup
 * future fails, subscribes to the network Single, stores the response through the handler and
 * emits what the handler returns. The enum picks this path, and the handler supplies the cache
 * read and write. Subscription happens on the io scheduler.
 */
package com.renvivel.common.utility;

import com.renvivel.common.cache.CacheProviders;
import com.renvivel.thirdparty.com.google.common.util.concurrent.FutureCallback;
import com.renvivel.thirdparty.com.google.common.util.concurrent.Futures;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFuture;
import com.renvivel.thirdparty.com.google.common.util.concurrent.MoreExecutors;
import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.SingleEmitter;
import com.renvivel.thirdparty.io.reactivex.SingleOnSubscribe;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;
import com.renvivel.thirdparty.io.reactivex.schedulers.Schedulers;

public final class CacheStrategies {

    /**
     * Abstract base that adds no members, so subclasses must implement all three handler methods.
     */
    public abstract static class DataHandler<Result, NetworkResponse> implements CacheHandler<Result, NetworkResponse> {
    }

    public interface CacheHandler<Result, NetworkResponse> {
        ListenableFuture<Result> getFromCache();

        Result updateCache(NetworkResponse networkResult);

        CacheProviders.Meta getCacheMeta();
    }

    /**
     * On a cache hit the result is emitted straight from the future's callback, and this method
     * never subscribes to the network Single.
     */
    private static <Result, NetworkResponse> Single<Result> cachedSingle(
            final CacheHandler<Result, NetworkResponse> cacheHandler,
            final Single<NetworkResponse> networkResponse) {
        return Single.create(new SingleOnSubscribe<Result>() {
            @Override
            public void subscribe(final SingleEmitter<Result> emitter) {
                ListenableFuture<Result> future = cacheHandler.getFromCache();

                // With directExecutor the callback runs on the thread that completes the future,
                // or on the subscribing thread if the future is already done.
                Futures.addCallback(future, new FutureCallback<Result>() {
                    @Override
                    public void onSuccess(Result result) {
                        emitter.onSuccess(result);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // Cache lookup failed: fetch from the network and store the response
                        networkResponse.subscribe(new Consumer<NetworkResponse>() {
                            @Override
                            public void accept(NetworkResponse response) {
                                // The emitted value is whatever updateCache returns, not the raw
                                // network response.
                                Result result = cacheHandler.updateCache(response);
                                emitter.onSuccess(result);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable networkError) {
                                // Only the network error reaches the subscriber; the earlier cache
                                // error is dropped.
                                emitter.onError(networkError);
                            }
                        });
                    }
                }, MoreExecutors.directExecutor());

            }
        }).subscribeOn(Schedulers.io());
    }

    public enum Strategy {
        ALWAYS_NETWORK;

        public <Result, NetworkResponse> Single<Result> create(
                CacheHandler<Result, NetworkResponse> cacheHandler,
                Single<NetworkResponse> networkResponse) {
            switch (this) {
                case ALWAYS_NETWORK:
                    return cachedSingle(cacheHandler, networkResponse);
                // The one constant is always handled, but a constant added without a case here
                // would throw.
                default:
                    throw new UnsupportedOperationException("Not supported");
            }
        }
    }
}
