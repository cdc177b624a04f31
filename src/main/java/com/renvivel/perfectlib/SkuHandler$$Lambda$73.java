/*
 * Passes each emitted List, with the GetProductInfosWithGuidsCallback captured at creation, to a
 * static SkuHandler helper as a reactive Consumer.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

import java.util.List;

final class SkuHandler$$Lambda$73 implements Consumer {
  private final SkuHandler.GetProductInfosWithGuidsCallback getProductInfosWithGuidsCallback;

  private SkuHandler$$Lambda$73(SkuHandler.GetProductInfosWithGuidsCallback getProductInfosWithGuidsCallback) {
    this.getProductInfosWithGuidsCallback = getProductInfosWithGuidsCallback;
  }

  public static Consumer create(SkuHandler.GetProductInfosWithGuidsCallback getProductInfosWithGuidsCallback) {
    return new SkuHandler$$Lambda$73(getProductInfosWithGuidsCallback);
  }

  @Override
  public void accept(Object list) throws Exception {
    // The callback is fixed per instance; results for another callback need a new create call
    // rather than reuse of this object.
    SkuHandler.access$59800(this.getProductInfosWithGuidsCallback, (List) list);
  }
}
