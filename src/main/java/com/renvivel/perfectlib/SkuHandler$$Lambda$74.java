/*
 * Passes an error Throwable, with the GetProductInfosWithGuidsCallback captured at creation, to a
 * static SkuHandler helper as a reactive Consumer.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final class SkuHandler$$Lambda$74 implements Consumer {
  private final SkuHandler.GetProductInfosWithGuidsCallback getProductInfosWithGuidsCallback;

  private SkuHandler$$Lambda$74(SkuHandler.GetProductInfosWithGuidsCallback getProductInfosWithGuidsCallback) {
    this.getProductInfosWithGuidsCallback = getProductInfosWithGuidsCallback;
  }

  public static Consumer create(SkuHandler.GetProductInfosWithGuidsCallback getProductInfosWithGuidsCallback) {
    return new SkuHandler$$Lambda$74(getProductInfosWithGuidsCallback);
  }

  @Override
  public void accept(Object throwable) throws Exception {
    // Any emitted value that is not a Throwable fails this cast and throws ClassCastException out
    // of accept.
    SkuHandler.access$59900(this.getProductInfosWithGuidsCallback, (Throwable) throwable);
  }
}
