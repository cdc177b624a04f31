/*
 * Passes each emitted List, with a map and a CheckNeedToUpdateWithGuidsCallback captured at
 * creation, to a static SkuHandler helper as a reactive Consumer.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

final class SkuHandler$$Lambda$66 implements Consumer {
  private final Map map;
  private final SkuHandler.CheckNeedToUpdateWithGuidsCallback checkNeedToUpdateWithGuidsCallback;

  private SkuHandler$$Lambda$66(Map map, SkuHandler.CheckNeedToUpdateWithGuidsCallback checkNeedToUpdateWithGuidsCallback) {
    this.map = map;
    this.checkNeedToUpdateWithGuidsCallback = checkNeedToUpdateWithGuidsCallback;
  }

  public static Consumer create(Map map, SkuHandler.CheckNeedToUpdateWithGuidsCallback checkNeedToUpdateWithGuidsCallback) {
    return new SkuHandler$$Lambda$66(map, checkNeedToUpdateWithGuidsCallback);
  }

  @Override
  public void accept(Object list) throws Exception {
    // Since accept may throw, any exception from the helper leaves accept unchanged for the stream
    // to handle.
    SkuHandler.access$58400(this.map, this.checkNeedToUpdateWithGuidsCallback, (List) list);
  }
}
