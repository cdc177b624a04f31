/*
 * Maps a ConcurrentHashMap emitted by a reactive stream to whatever a static SkuHandler helper
 * returns, giving that helper a set, a counter, a second map, a progress callback and a total
 * captured at creation. The returned object becomes the next value downstream.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.ProgressCallback;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class SkuHandler$$Lambda$54 implements Function {
  private final Set set;
  /**
   * Shared by reference with the creator, so the helper sees the counter's value at apply time.
   */
  private final AtomicInteger atomicInteger;
  private final Map map;
  private final ProgressCallback progressCallback;
  private final int total;

  private SkuHandler$$Lambda$54(Set set, AtomicInteger atomicInteger, Map map, ProgressCallback progressCallback, int total) {
    this.set = set;
    this.atomicInteger = atomicInteger;
    this.map = map;
    this.progressCallback = progressCallback;
    this.total = total;
  }

  public static Function create(Set set, AtomicInteger atomicInteger, Map map, ProgressCallback progressCallback, int total) {
    return new SkuHandler$$Lambda$54(set, atomicInteger, map, progressCallback, total);
  }

  @Override
  public Object apply(Object concurrentMap) throws Exception {
    // A non-ConcurrentHashMap input fails the cast with ClassCastException; any exception from the
    // helper leaves apply and reaches the stream as an error.
    return SkuHandler.access$54600(this.set, this.atomicInteger, this.map, this.progressCallback, this.total, (ConcurrentHashMap) concurrentMap);
  }
}
