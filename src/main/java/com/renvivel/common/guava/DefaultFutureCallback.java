package com.renvivel.common.guava;

/**
 * A FinallyCallback whose steps do nothing, so subclasses override only the ones they need.
 */
public abstract class DefaultFutureCallback<V> implements FinallyCallback<V> {
    @Override
    public void onSuccess(V result) {
    }

    @Override
    public void onFailure(Throwable t) {
    }

    @Override
    public void onFinish() {
    }
}
