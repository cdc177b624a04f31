/*
 * Signals completion to a delete callback as a reactive Action: run calls onComplete on the
 * DeleteProductsCallback captured at creation, with no SkuHandler helper in between.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Action;

final class SkuHandler$$Lambda$59 implements Action {
  private final SkuHandler.DeleteProductsCallback deleteProductsCallback;

  private SkuHandler$$Lambda$59(SkuHandler.DeleteProductsCallback deleteProductsCallback) {
    this.deleteProductsCallback = deleteProductsCallback;
  }

  public static Action create(SkuHandler.DeleteProductsCallback deleteProductsCallback) {
    return new SkuHandler$$Lambda$59(deleteProductsCallback);
  }

  @Override
  public void run() {
    // A null callback given to create fails only here, with NullPointerException, not at
    // construction.
    this.deleteProductsCallback.onComplete();
  }
}
