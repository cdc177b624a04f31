/*
 * Maps an error Throwable to a value: the throwable and two maps captured at creation go to a
 * static SkuHandler helper, whose return is the result.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.Map;

final class SkuHandler$$Lambda$57 implements Function {
  private final Map firstMap;
  private final Map secondMap;

  private SkuHandler$$Lambda$57(Map firstMap, Map secondMap) {
    this.firstMap = firstMap;
    this.secondMap = secondMap;
  }

  public static Function create(Map firstMap, Map secondMap) {
    return new SkuHandler$$Lambda$57(firstMap, secondMap);
  }

  @Override
  public Object apply(Object throwable) throws Exception {
    // A helper that throws instead of returning makes apply throw that exception.
    return SkuHandler.access$57400(this.firstMap, this.secondMap, (Throwable) throwable);
  }
}
