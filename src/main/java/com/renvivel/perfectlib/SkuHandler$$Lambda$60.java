/*
 * Hands each emitted List to a static SkuHandler helper as a reactive Consumer; nothing is
 * captured, so create always returns the single shared instance.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

import java.util.List;

final class SkuHandler$$Lambda$60 implements Consumer {
  private static final SkuHandler$$Lambda$60 instance = new SkuHandler$$Lambda$60();

  private SkuHandler$$Lambda$60() {
  }

  public static Consumer create() {
    return instance;
  }

  @Override
  public void accept(Object list) throws Exception {
    SkuHandler.access$57600((List) list);
  }
}
