package com.renvivel.common.rx;

import com.renvivel.thirdparty.io.reactivex.SingleObserver;
import com.renvivel.thirdparty.io.reactivex.disposables.Disposable;
import com.renvivel.thirdparty.io.reactivex.exceptions.Exceptions;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;
import com.renvivel.thirdparty.io.reactivex.plugins.RxJavaPlugins;

/**
 * SingleObserver factories.
 */
public final class SingleObservers {
    private SingleObservers() {
    }

    /**
     * An observer that hands the value to consumer and ignores an error of the Single. A failure
     * of the consumer goes to RxJavaPlugins.onError.
     */
    public static <T> SingleObserver<T> onSuccess(final Consumer<? super T> consumer) {
        return new SingleObserver<T>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(T t) {
                try {
                    consumer.accept(t);
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    RxJavaPlugins.onError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        };
    }
}
