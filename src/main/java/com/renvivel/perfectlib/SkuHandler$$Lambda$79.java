/*
 * Unwraps each emitted Guava Optional to its value. Guava's get throws IllegalStateException when
 * the Optional is absent, so an isPresent filter such as SkuHandler$$Lambda$78 must run first.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.base.Optional;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class SkuHandler$$Lambda$79 implements Function {
  private static final SkuHandler$$Lambda$79 instance = new SkuHandler$$Lambda$79();

  private SkuHandler$$Lambda$79() {
  }

  public static Function create() {
    return instance;
  }

  @Override
  public Object apply(Object optional) {
    return ((Optional) optional).get();
  }
}
