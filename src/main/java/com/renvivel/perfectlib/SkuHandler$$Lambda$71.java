/*
 * Passes each emitted List, with a map and a CheckNeedToUpdateWithGuidsCallback captured at
 * creation, to a static SkuHandler helper as a reactive Consumer.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

final class SkuHandler$$Lambda$71 implements Consumer {
  private final Map map;
  private final SkuHandler.CheckNeedToUpdateWithGuidsCallback checkNeedToUpdateWithGuidsCallback;

  private SkuHandler$$Lambda$71(Map map, SkuHandler.CheckNeedToUpdateWithGuidsCallback checkNeedToUpdateWithGuidsCallback) {
    this.map = map;
    this.checkNeedToUpdateWithGuidsCallback = checkNeedToUpdateWithGuidsCallback;
  }

  public static Consumer create(Map map, SkuHandler.CheckNeedToUpdateWithGuidsCallback checkNeedToUpdateWithGuidsCallback) {
    return new SkuHandler$$Lambda$71(map, checkNeedToUpdateWithGuidsCallback);
  }

  @Override
  public void accept(Object list) throws Exception {
    // Same captured shape as SkuHandler$$Lambda$66 but a different helper, so the two are not
    // interchangeable when wiring a subscription.
    SkuHandler.access$59600(this.map, this.checkNeedToUpdateWithGuidsCallback, (List) list);
  }
}
