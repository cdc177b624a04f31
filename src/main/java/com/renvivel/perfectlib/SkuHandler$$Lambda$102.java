/*
 * Action that calls the captured DeleteSkuSetsCallback's onComplete directly when run, with no
 * SkuHandler method in between.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Action;

final /* synthetic */ class SkuHandler$$Lambda$102 implements Action {
    private final SkuHandler.DeleteSkuSetsCallback callback;

    private SkuHandler$$Lambda$102(SkuHandler.DeleteSkuSetsCallback deleteSkuSetsCallback) {
        this.callback = deleteSkuSetsCallback;
    }

    public static Action create(SkuHandler.DeleteSkuSetsCallback callback) {
        return new SkuHandler$$Lambda$102(callback);
    }

    @Override
    public void run() {
        // A null callback given to create is only noticed here, as a NullPointerException on the
        // first run.
        this.callback.onComplete();
    }
}
