/*
 * A Callable that keeps one Disposable and, when called, returns the result of
 * ApplyEffectUtility.access$51300 for it. No work happens in create.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.disposables.Disposable;

import java.util.concurrent.Callable;

final class ApplyEffectUtilityDisposableCallable2 implements Callable {
    private final Disposable disposable;

    private ApplyEffectUtilityDisposableCallable2(final Disposable disposable) {
        this.disposable = disposable;
    }

    public static Callable create(final Disposable disposable) {
        return new ApplyEffectUtilityDisposableCallable2(disposable);
    }

    @Override
    public Object call() throws Exception {
        // This is the only difference from ApplyEffectUtilityDisposableCallable, which routes the
        // same Disposable to access$51400 instead.
        return ApplyEffectUtility.access$51300(disposable);
    }
}
