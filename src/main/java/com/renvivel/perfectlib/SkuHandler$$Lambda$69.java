/*
 * Feeds a map and one NetworkResponseItem, as a reactive BiConsumer, to a static SkuHandler
 * helper. Both arguments are cast, so a stream emitting another item type throws
 * ClassCastException; one stateless instance is shared.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.response.model.NetworkResponseItem;
import com.renvivel.thirdparty.io.reactivex.functions.BiConsumer;

import java.util.Map;

final class SkuHandler$$Lambda$69 implements BiConsumer {
  private static final SkuHandler$$Lambda$69 instance = new SkuHandler$$Lambda$69();

  private SkuHandler$$Lambda$69() {
  }

  public static BiConsumer create() {
    return instance;
  }

  @Override
  public void accept(Object map, Object item) throws Exception {
    SkuHandler.access$58700((Map) map, (NetworkResponseItem) item);
  }
}
