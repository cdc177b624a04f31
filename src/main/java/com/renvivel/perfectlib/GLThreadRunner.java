package com.renvivel.perfectlib;

/**
 * Runs work on the thread that owns the GL context of a renderer.
 */
@FunctionalInterface
public interface GLThreadRunner {
    void runOnGLThread(Runnable runnable);
}
