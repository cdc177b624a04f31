/*
 * Maps each emitted List to the value a static SkuHandler helper returns for it, passing along two
 * maps captured at creation.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;
import java.util.Map;

final class SkuHandler$$Lambda$56 implements Function {
  private final Map firstMap;
  private final Map secondMap;

  private SkuHandler$$Lambda$56(Map firstMap, Map secondMap) {
    this.firstMap = firstMap;
    this.secondMap = secondMap;
  }

  public static Function create(Map firstMap, Map secondMap) {
    return new SkuHandler$$Lambda$56(firstMap, secondMap);
  }

  @Override
  public Object apply(Object list) throws Exception {
    // firstMap and secondMap share the raw Map type, so only the helper's parameter list, not the
    // compiler, fixes their order.
    return SkuHandler.access$57300(this.firstMap, this.secondMap, (List) list);
  }
}
