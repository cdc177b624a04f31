/*
 * Maps an emitted ConcurrentHashMap to the value a static SkuHandler helper returns, giving the
 * helper a list and two maps captured at creation.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class SkuHandler$$Lambda$70 implements Function {
  private final List list;
  private final Map firstMap;
  private final Map secondMap;

  private SkuHandler$$Lambda$70(List list, Map firstMap, Map secondMap) {
    this.list = list;
    this.firstMap = firstMap;
    this.secondMap = secondMap;
  }

  public static Function create(List list, Map firstMap, Map secondMap) {
    return new SkuHandler$$Lambda$70(list, firstMap, secondMap);
  }

  @Override
  public Object apply(Object concurrentMap) throws Exception {
    // The list and both maps are passed by reference, and their raw types mean the compiler does
    // not check their order.
    return SkuHandler.access$58800(this.list, this.firstMap, this.secondMap, (ConcurrentHashMap) concurrentMap);
  }
}
