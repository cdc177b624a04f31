/*
 * Feeds a map and an emitted Pair, as a reactive BiConsumer, to a static SkuHandler helper; the
 * casts throw ClassCastException for other types, and one stateless instance is shared.
 */
package com.renvivel.perfectlib;

import android.util.Pair;

import com.renvivel.thirdparty.io.reactivex.functions.BiConsumer;

import java.util.Map;

final class SkuHandler$$Lambda$53 implements BiConsumer {
  private static final SkuHandler$$Lambda$53 instance = new SkuHandler$$Lambda$53();

  private SkuHandler$$Lambda$53() {
  }

  public static BiConsumer create() {
    return instance;
  }

  @Override
  public void accept(Object map, Object pair) throws Exception {
    SkuHandler.access$54500((Map) map, (Pair) pair);
  }
}
