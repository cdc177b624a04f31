/*
 * Stateless Runnable that calls SkuHandler.finishSkuTasks on each run. create returns one shared
 * instance.
 */
package com.renvivel.perfectlib;

final /* synthetic */ class SkuHandler$$Lambda$112 implements Runnable {
    private static final SkuHandler$$Lambda$112 instance = new SkuHandler$$Lambda$112();

    private SkuHandler$$Lambda$112() {
    }

    public static Runnable create() {
        return instance;
    }

    @Override
    public void run() {
        SkuHandler.finishSkuTasks();
    }
}
