/*
 * Maps each SkuMetadata record from a reactive stream to the value a static SkuHandler helper
 * returns, giving the helper two maps captured at creation.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.database.ymk.sku.SkuMetadata;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.Map;

final class SkuHandler$$Lambda$65 implements Function {
  private final Map firstMap;
  private final Map secondMap;

  private SkuHandler$$Lambda$65(Map firstMap, Map secondMap) {
    this.firstMap = firstMap;
    this.secondMap = secondMap;
  }

  public static Function create(Map firstMap, Map secondMap) {
    return new SkuHandler$$Lambda$65(firstMap, secondMap);
  }

  @Override
  public Object apply(Object metadata) throws Exception {
    // Both maps are the creator's own references, so entries added between apply calls are visible
    // to later calls.
    return SkuHandler.access$58300(this.firstMap, this.secondMap, (SkuMetadata) metadata);
  }
}
