/*
 * Forwards an error Throwable from a reactive stream to a static SkuHandler helper; it captures
 * nothing, so one shared instance serves every create call.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final class SkuHandler$$Lambda$50 implements Consumer {
  private static final SkuHandler$$Lambda$50 instance = new SkuHandler$$Lambda$50();

  private SkuHandler$$Lambda$50() {
  }

  public static Consumer create() {
    return instance;
  }

  @Override
  public void accept(Object throwable) throws Exception {
    SkuHandler.access$54200((Throwable) throwable);
  }
}
