/*
 * Maps each emitted android Pair to the result of a static SkuHandler helper; stateless, so create
 * returns the one shared instance instead of allocating.
 */
package com.renvivel.perfectlib;

import android.util.Pair;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class SkuHandler$$Lambda$64 implements Function {
  private static final SkuHandler$$Lambda$64 instance = new SkuHandler$$Lambda$64();

  private SkuHandler$$Lambda$64() {
  }

  public static Function create() {
    return instance;
  }

  @Override
  public Object apply(Object pair) throws Exception {
    return SkuHandler.access$58100((Pair) pair);
  }
}
