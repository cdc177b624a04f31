/*
 * Passes each emitted android Pair, with the download callback captured at creation, to a static
 * SkuHandler helper as a reactive Consumer.
 */
package com.renvivel.perfectlib;

import android.util.Pair;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final class SkuHandler$$Lambda$49 implements Consumer {
  private final SkuHandler.DownloadProductsCallback downloadProductsCallback;

  private SkuHandler$$Lambda$49(SkuHandler.DownloadProductsCallback downloadProductsCallback) {
    this.downloadProductsCallback = downloadProductsCallback;
  }

  public static Consumer create(SkuHandler.DownloadProductsCallback downloadProductsCallback) {
    return new SkuHandler$$Lambda$49(downloadProductsCallback);
  }

  @Override
  public void accept(Object pair) throws Exception {
    // Any emitted value that is not a Pair fails this cast with ClassCastException.
    SkuHandler.access$54100(this.downloadProductsCallback, (Pair) pair);
  }
}
