/*
 * Routes an error Throwable from a reactive stream to a static SkuHandler helper; the instance
 * holds no state, so one object is shared across all create calls.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final class SkuHandler$$Lambda$61 implements Consumer {
  private static final SkuHandler$$Lambda$61 instance = new SkuHandler$$Lambda$61();

  private SkuHandler$$Lambda$61() {
  }

  public static Consumer create() {
    return instance;
  }

  @Override
  public void accept(Object throwable) throws Exception {
    SkuHandler.access$57700((Throwable) throwable);
  }
}
