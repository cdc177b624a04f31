/*
 * Wraps a progress step as a Runnable: a progress callback, a shared counter and a total, captured
 * at creation, go unchanged to a static SkuHandler helper on run.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.ProgressCallback;

import java.util.concurrent.atomic.AtomicInteger;

final class SkuHandler$$Lambda$52 implements Runnable {
  private final ProgressCallback progressCallback;
  /**
   * Held by reference, so the helper sees the counter's value when run executes, not when create
   * was called.
   */
  private final AtomicInteger atomicInteger;
  private final int total;

  private SkuHandler$$Lambda$52(ProgressCallback progressCallback, AtomicInteger atomicInteger, int total) {
    this.progressCallback = progressCallback;
    this.atomicInteger = atomicInteger;
    this.total = total;
  }

  public static Runnable create(ProgressCallback progressCallback, AtomicInteger atomicInteger, int total) {
    return new SkuHandler$$Lambda$52(progressCallback, atomicInteger, total);
  }

  @Override
  public void run() {
    SkuHandler.access$54400(this.progressCallback, this.atomicInteger, this.total);
  }
}
