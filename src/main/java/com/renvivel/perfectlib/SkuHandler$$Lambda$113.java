/*
 * Runnable that calls cancel() on the captured Cancelable every time it runs. Repeated runs repeat
 * the cancel call rather than being ignored here.
 */
package com.renvivel.perfectlib;

final /* synthetic */ class SkuHandler$$Lambda$113 implements Runnable {
    private final Cancelable cancelable;

    private SkuHandler$$Lambda$113(Cancelable cancelable) {
        this.cancelable = cancelable;
    }

    public static Runnable create(Cancelable cancelable) {
        return new SkuHandler$$Lambda$113(cancelable);
    }

    @Override
    public void run() {
        this.cancelable.cancel();
    }
}
