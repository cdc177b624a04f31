/*
 * Passes each Boolean emitted by a reactive stream to a static SkuHandler helper; the instance
 * captures nothing, so create returns the same shared object every time.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final class SkuHandler$$Lambda$7 implements Consumer {
  private static final SkuHandler$$Lambda$7 instance = new SkuHandler$$Lambda$7();

  private SkuHandler$$Lambda$7() {
  }

  public static Consumer create() {
    return instance;
  }

  @Override
  public void accept(Object result) throws Exception {
    SkuHandler.access$38400((Boolean) result);
  }
}
