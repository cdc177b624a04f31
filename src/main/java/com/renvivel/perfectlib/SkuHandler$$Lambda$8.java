/*
 * Defers a SkuHandler helper call as a Callable, passing the PerfectEffect and guid captured at
 * creation and returning the helper's result.
 */
package com.renvivel.perfectlib;

import java.util.concurrent.Callable;

final class SkuHandler$$Lambda$8 implements Callable {
  private final PerfectEffect perfectEffect;
  private final String guid;

  private SkuHandler$$Lambda$8(PerfectEffect perfectEffect, String guid) {
    this.perfectEffect = perfectEffect;
    this.guid = guid;
  }

  public static Callable create(PerfectEffect perfectEffect, String guid) {
    return new SkuHandler$$Lambda$8(perfectEffect, guid);
  }

  @Override
  public Object call() throws Exception {
    // Nothing runs at create time; the work happens only when call is invoked.
    return SkuHandler.access$39600(this.perfectEffect, this.guid);
  }
}
