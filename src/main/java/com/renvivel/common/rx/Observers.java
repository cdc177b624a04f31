package com.renvivel.common.rx;

import com.renvivel.thirdparty.io.reactivex.Observer;
import com.renvivel.thirdparty.io.reactivex.disposables.Disposable;

/**
 * Observer factories.
 */
public final class Observers {
    private Observers() {
    }

    /**
     * An observer that ignores every signal, errors included, for observables run for their
     * side effects.
     */
    public static <T> Observer<T> nop() {
        return new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(T t) {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
    }
}
