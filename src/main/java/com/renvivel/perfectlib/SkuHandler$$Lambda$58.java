/*
 * Maps each String emitted by a reactive stream to what a static SkuHandler helper returns for it;
 * stateless, so one shared instance is reused by every create call.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class SkuHandler$$Lambda$58 implements Function {
  private static final SkuHandler$$Lambda$58 instance = new SkuHandler$$Lambda$58();

  private SkuHandler$$Lambda$58() {
  }

  public static Function create() {
    return instance;
  }

  @Override
  public Object apply(Object value) throws Exception {
    return SkuHandler.access$57500((String) value);
  }
}
