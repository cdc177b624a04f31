/*
 * Maps each emitted List to the result of a static SkuHandler helper; the class captures nothing,
 * so create returns a single shared instance.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;

final class SkuHandler$$Lambda$63 implements Function {
  private static final SkuHandler$$Lambda$63 instance = new SkuHandler$$Lambda$63();

  private SkuHandler$$Lambda$63() {
  }

  public static Function create() {
    return instance;
  }

  @Override
  public Object apply(Object list) throws Exception {
    return SkuHandler.access$57900((List) list);
  }
}
