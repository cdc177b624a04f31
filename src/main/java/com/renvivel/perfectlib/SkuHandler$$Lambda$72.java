/*
 * Passes an error Throwable, along with the CheckNeedToUpdateWithGuidsCallback captured at
 * creation, to a static SkuHandler helper as a reactive Consumer.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final class SkuHandler$$Lambda$72 implements Consumer {
  private final SkuHandler.CheckNeedToUpdateWithGuidsCallback checkNeedToUpdateWithGuidsCallback;

  private SkuHandler$$Lambda$72(SkuHandler.CheckNeedToUpdateWithGuidsCallback checkNeedToUpdateWithGuidsCallback) {
    this.checkNeedToUpdateWithGuidsCallback = checkNeedToUpdateWithGuidsCallback;
  }

  public static Consumer create(SkuHandler.CheckNeedToUpdateWithGuidsCallback checkNeedToUpdateWithGuidsCallback) {
    return new SkuHandler$$Lambda$72(checkNeedToUpdateWithGuidsCallback);
  }

  @Override
  public void accept(Object throwable) throws Exception {
    // Matches SkuHandler$$Lambda$67 in shape yet calls a different helper, so swapping the two
    // changes which error handling runs.
    SkuHandler.access$59700(this.checkNeedToUpdateWithGuidsCallback, (Throwable) throwable);
  }
}
