/*
 * Turns a Collection emitted by a reactive stream into the result of a static SkuHandler helper,
 * as a Function for operators that map each value. Eight values are captured at creation: the
 * handler, two maps, a boolean, a counter, a progress callback, a total and a cancelable download
 * task. On apply, all eight go to the helper in that order, followed by the cast Collection.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.ProgressCallback;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

final class SkuHandler$$Lambda$55 implements Function {
  private final SkuHandler skuHandler;
  private final Map firstMap;
  /**
   * Kept as a primitive value, so the flag fixed at create time is used for every apply call,
   * unlike the maps and counter, whose contents can change between calls.
   */
  private final boolean flag;
  private final AtomicInteger atomicInteger;
  private final ProgressCallback progressCallback;
  private final int total;
  /**
   * Held by reference, so the helper gets the same task object the creator holds.
   */
  private final DownloadTaskCancelable downloadTaskCancelable;
  private final Map secondMap;

  private SkuHandler$$Lambda$55(SkuHandler skuHandler, Map firstMap, boolean flag, AtomicInteger atomicInteger, ProgressCallback progressCallback, int total, DownloadTaskCancelable downloadTaskCancelable, Map secondMap) {
    this.skuHandler = skuHandler;
    this.firstMap = firstMap;
    this.flag = flag;
    this.atomicInteger = atomicInteger;
    this.progressCallback = progressCallback;
    this.total = total;
    this.downloadTaskCancelable = downloadTaskCancelable;
    this.secondMap = secondMap;
  }

  public static Function create(SkuHandler skuHandler, Map firstMap, boolean flag, AtomicInteger atomicInteger, ProgressCallback progressCallback, int total, DownloadTaskCancelable downloadTaskCancelable, Map secondMap) {
    return new SkuHandler$$Lambda$55(skuHandler, firstMap, flag, atomicInteger, progressCallback, total, downloadTaskCancelable, secondMap);
  }

  @Override
  public Object apply(Object collection) throws Exception {
    // Argument order must match the helper's parameters; swapping firstMap and secondMap would
    // still compile, since both are raw Map, but would pass them crossed.
    return SkuHandler.access$54800(this.skuHandler, this.firstMap, this.flag, this.atomicInteger, this.progressCallback, this.total, this.downloadTaskCancelable, this.secondMap, (Collection) collection);
  }
}
