/*
 * A Callable that keeps one Disposable and, when called, returns the result of
 * ApplyEffectUtility.access$51400 for it. No work happens in create.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.disposables.Disposable;

import java.util.concurrent.Callable;

final class ApplyEffectUtilityDisposableCallable implements Callable {
    private final Disposable disposable;

    private ApplyEffectUtilityDisposableCallable(final Disposable disposable) {
        this.disposable = disposable;
    }

    public static Callable create(final Disposable disposable) {
        return new ApplyEffectUtilityDisposableCallable(disposable);
    }

    @Override
    public Object call() throws Exception {
        // This is the only difference from ApplyEffectUtilityDisposableCallable2, which routes the
        // same Disposable to access$51300 instead.
        return ApplyEffectUtility.access$51400(disposable);
    }
}
