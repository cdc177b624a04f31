/*
 * Tests each emitted Guava Optional and passes only those holding a value; the cast throws
 * ClassCastException for any other type, and one stateless instance is shared.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.base.Optional;
import com.renvivel.thirdparty.io.reactivex.functions.Predicate;

final class SkuHandler$$Lambda$78 implements Predicate {
  private static final SkuHandler$$Lambda$78 instance = new SkuHandler$$Lambda$78();

  private SkuHandler$$Lambda$78() {
  }

  public static Predicate create() {
    return instance;
  }

  @Override
  public boolean test(Object optional) {
    return ((Optional) optional).isPresent();
  }
}
