package com.renvivel.common.rx;

import com.renvivel.thirdparty.com.google.common.util.concurrent.FutureCallback;
import com.renvivel.thirdparty.com.google.common.util.concurrent.Futures;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFuture;
import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.SingleEmitter;
import com.renvivel.thirdparty.io.reactivex.SingleOnSubscribe;

import java.util.concurrent.Executor;

/**
 * Single factories.
 */
public final class Singles {
    private Singles() {
    }

    /**
     * A Single of the future's outcome, signalled through executor. Disposing stops the signal
     * only: the future is not cancelled (callers that want that register their own hook).
     */
    public static <T> Single<T> fromListenableFuture(final ListenableFuture<T> future, final Executor executor) {
        return Single.create(new SingleOnSubscribe<T>() {
            @Override
            public void subscribe(final SingleEmitter<T> emitter) {
                Futures.addCallback(future, new FutureCallback<T>() {
                    @Override
                    public void onSuccess(T result) {
                        emitter.onSuccess(result);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        emitter.tryOnError(t);
                    }
                }, executor);
            }
        });
    }
}
