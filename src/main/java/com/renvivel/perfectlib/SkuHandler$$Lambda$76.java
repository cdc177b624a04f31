/*
 * Maps each emitted android Pair to the result of a static SkuHandler helper, which also receives
 * the SkuHandler instance and a boolean fixed at creation.
 */
package com.renvivel.perfectlib;

import android.util.Pair;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class SkuHandler$$Lambda$76 implements Function {
  private final SkuHandler skuHandler;
  private final boolean flag;

  private SkuHandler$$Lambda$76(SkuHandler skuHandler, boolean flag) {
    this.skuHandler = skuHandler;
    this.flag = flag;
  }

  public static Function create(SkuHandler skuHandler, boolean flag) {
    return new SkuHandler$$Lambda$76(skuHandler, flag);
  }

  @Override
  public Object apply(Object pair) throws Exception {
    // The boolean is stored as a value, so later changes on the caller's side do not reach this
    // instance.
    return SkuHandler.access$60100(this.skuHandler, this.flag, (Pair) pair);
  }
}
