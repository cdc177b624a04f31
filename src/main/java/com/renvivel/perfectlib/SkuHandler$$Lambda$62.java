/*
 * Maps each emitted android Pair, together with a map captured at creation, to whatever a static
 * SkuHandler helper returns; the map is held by reference, not copied.
 */
package com.renvivel.perfectlib;

import android.util.Pair;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.Map;

final class SkuHandler$$Lambda$62 implements Function {
  private final Map map;

  private SkuHandler$$Lambda$62(Map map) {
    this.map = map;
  }

  public static Function create(Map map) {
    return new SkuHandler$$Lambda$62(map);
  }

  @Override
  public Object apply(Object pair) throws Exception {
    return SkuHandler.access$57800(this.map, (Pair) pair);
  }
}
