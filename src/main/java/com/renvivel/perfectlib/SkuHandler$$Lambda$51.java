/*
 * Runs a no-argument static SkuHandler helper as a reactive Action; with no captured state, create
 * hands back one shared instance on every call.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Action;

final class SkuHandler$$Lambda$51 implements Action {
  private static final SkuHandler$$Lambda$51 instance = new SkuHandler$$Lambda$51();

  private SkuHandler$$Lambda$51() {
  }

  public static Action create() {
    return instance;
  }

  @Override
  public void run() throws Exception {
    SkuHandler.access$54300();
  }
}
