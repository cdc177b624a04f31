package com.renvivel.common.guava;

import com.renvivel.thirdparty.com.google.common.util.concurrent.FutureCallback;

/**
 * A future callback with a last step: MoreFutures runs onFinish after onSuccess or onFailure,
 * whichever ran, even when it threw.
 */
public interface FinallyCallback<V> extends FutureCallback<V> {
    void onFinish();
}
