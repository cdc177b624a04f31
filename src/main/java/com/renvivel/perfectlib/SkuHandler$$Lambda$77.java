/*
 * Maps an error Throwable to whatever a static SkuHandler helper returns for it; with no captured
 * state, create returns one shared instance.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class SkuHandler$$Lambda$77 implements Function {
  private static final SkuHandler$$Lambda$77 instance = new SkuHandler$$Lambda$77();

  private SkuHandler$$Lambda$77() {
  }

  public static Function create() {
    return instance;
  }

  @Override
  public Object apply(Object throwable) throws Exception {
    return SkuHandler.access$60200((Throwable) throwable);
  }
}
