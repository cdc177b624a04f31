package com.renvivel.common.rx;

import com.renvivel.thirdparty.io.reactivex.CompletableObserver;
import com.renvivel.thirdparty.io.reactivex.disposables.Disposable;

/**
 * CompletableObserver factories.
 */
public final class CompletableObservers {
    private CompletableObservers() {
    }

    /**
     * An observer that ignores every signal, errors included.
     */
    public static CompletableObserver nop() {
        return new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }
        };
    }
}
