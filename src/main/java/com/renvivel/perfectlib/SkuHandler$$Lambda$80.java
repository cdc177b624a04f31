/*
 * Defers a SkuHandler helper call as a Callable, passing the SkuHandler instance, a boolean and a
 * list captured at creation, and returns the helper's result.
 */
package com.renvivel.perfectlib;

import java.util.List;
import java.util.concurrent.Callable;

final class SkuHandler$$Lambda$80 implements Callable {
  private final SkuHandler skuHandler;
  private final boolean flag;
  private final List list;

  private SkuHandler$$Lambda$80(SkuHandler skuHandler, boolean flag, List list) {
    this.skuHandler = skuHandler;
    this.flag = flag;
    this.list = list;
  }

  public static Callable create(SkuHandler skuHandler, boolean flag, List list) {
    return new SkuHandler$$Lambda$80(skuHandler, flag, list);
  }

  @Override
  public Object call() throws Exception {
    // The list is the caller's reference, so changes made to it before call runs are seen by the
    // helper.
    return SkuHandler.access$60300(this.skuHandler, this.flag, this.list);
  }
}
