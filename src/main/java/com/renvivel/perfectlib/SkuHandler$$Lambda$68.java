/*
 * Maps each emitted List to whatever a static SkuHandler helper returns for it; with nothing
 * captured, create hands out the single shared instance.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;

final class SkuHandler$$Lambda$68 implements Function {
  private static final SkuHandler$$Lambda$68 instance = new SkuHandler$$Lambda$68();

  private SkuHandler$$Lambda$68() {
  }

  public static Function create() {
    return instance;
  }

  @Override
  public Object apply(Object list) throws Exception {
    return SkuHandler.access$58600((List) list);
  }
}
