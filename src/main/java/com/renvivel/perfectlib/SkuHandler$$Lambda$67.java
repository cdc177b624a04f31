/*
 * Passes an error Throwable from a reactive stream, together with the
 * CheckNeedToUpdateWithGuidsCallback captured at creation, to a static SkuHandler helper as a
 * reactive Consumer.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final class SkuHandler$$Lambda$67 implements Consumer {
  private final SkuHandler.CheckNeedToUpdateWithGuidsCallback checkNeedToUpdateWithGuidsCallback;

  private SkuHandler$$Lambda$67(SkuHandler.CheckNeedToUpdateWithGuidsCallback checkNeedToUpdateWithGuidsCallback) {
    this.checkNeedToUpdateWithGuidsCallback = checkNeedToUpdateWithGuidsCallback;
  }

  public static Consumer create(SkuHandler.CheckNeedToUpdateWithGuidsCallback checkNeedToUpdateWithGuidsCallback) {
    return new SkuHandler$$Lambda$67(checkNeedToUpdateWithGuidsCallback);
  }

  @Override
  public void accept(Object throwable) throws Exception {
    // Each create call builds a new instance bound to one callback, so separate requests hold
    // separate callbacks.
    SkuHandler.access$58500(this.checkNeedToUpdateWithGuidsCallback, (Throwable) throwable);
  }
}
