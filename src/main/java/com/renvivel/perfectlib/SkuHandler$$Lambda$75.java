/*
 * Feeds a map and one ProductInfo, as a reactive BiConsumer, to a static SkuHandler helper; both
 * arguments are cast, and one stateless instance is shared by every create call.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.BiConsumer;

import java.util.Map;

final class SkuHandler$$Lambda$75 implements BiConsumer {
  private static final SkuHandler$$Lambda$75 instance = new SkuHandler$$Lambda$75();

  private SkuHandler$$Lambda$75() {
  }

  public static BiConsumer create() {
    return instance;
  }

  @Override
  public void accept(Object map, Object productInfo) throws Exception {
    SkuHandler.access$60000((Map) map, (ProductInfo) productInfo);
  }
}
