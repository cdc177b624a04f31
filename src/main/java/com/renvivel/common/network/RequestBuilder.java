/*
 * Base for builders whose build() yields a Single of the result. The cache strategy defaults to
 * ALWAYS_NETWORK and the priority to NORMAL, and both setters return this so they can be chained
 * before build().
 */
package com.renvivel.common.network;

import com.renvivel.common.utility.CacheStrategies;
import com.renvivel.thirdparty.io.reactivex.Single;

public abstract class RequestBuilder<T> {
    protected CacheStrategies.Strategy strategy = CacheStrategies.Strategy.ALWAYS_NETWORK;
    public NetworkTaskManager.TaskPriority priority = NetworkTaskManager.TaskPriority.NORMAL;

    public abstract Single<T> build();

    public RequestBuilder<T> setStrategy(CacheStrategies.Strategy strategy) {
        this.strategy = strategy;
        return this;
    }

    public RequestBuilder<T> setPriority(NetworkTaskManager.TaskPriority taskPriority) {
        this.priority = taskPriority;
        return this;
    }
}
