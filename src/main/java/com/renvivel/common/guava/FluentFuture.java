/*
 * Wraps a ListenableFuture so that calls can be chained, forwarding all Future methods to the
 * wrapped delegate. Each chaining method hands the delegate to Guava's Futures or to MoreFutures
 * and re-wraps the result through from, so every step returns another FluentFuture. The catching
 * and transform overloads without an Executor use the direct executor. The addCallback overloads
 * without one fall back to MoreFutures' own default.
 */
package com.renvivel.common.guava;

import com.renvivel.common.java7.Objects;
import com.renvivel.thirdparty.com.google.common.base.Function;
import com.renvivel.thirdparty.com.google.common.util.concurrent.AsyncFunction;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ForwardingListenableFuture;
import com.renvivel.thirdparty.com.google.common.util.concurrent.FutureCallback;
import com.renvivel.thirdparty.com.google.common.util.concurrent.Futures;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFuture;
import com.renvivel.thirdparty.com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Executor;

public final class FluentFuture<V> extends ForwardingListenableFuture.SimpleForwardingListenableFuture<V>
{

    private FluentFuture(ListenableFuture<V> listenablefuture)
    {
        super(listenablefuture);
    }

    public static <V> FluentFuture<V> from(ListenableFuture<V> listenablefuture)
    {
        // A future that is already wrapped is returned as is, so from never nests wrappers.
        if (listenablefuture instanceof FluentFuture)
        {
            return (FluentFuture)listenablefuture;
        } else
        {
            return new FluentFuture(listenablefuture);
        }
    }

    public FluentFuture<V> addCallback(FutureCallback<? super V> futurecallback)
    {
        // This returns a wrapper around the same delegate rather than a derived future. The
        // callback cannot change the value or failure seen further down the chain.
        return from(MoreFutures.addCallback(delegate(), futurecallback));
    }

    public FluentFuture<V> addCallback(FutureCallback<? super V> futurecallback, Executor executor)
    {
        return from(MoreFutures.addCallback(delegate(), futurecallback, executor));
    }

    /**
     * This returns a handle instead of a future, so it ends a fluent chain.
     */
    public MoreFutures.Disposable2 addDisposableCallback(FutureCallback<? super V> futurecallback)
    {
        return MoreFutures.addDisposableCallback(delegate(), futurecallback);
    }

    public MoreFutures.Disposable2 addDisposableCallback(FutureCallback<? super V> futurecallback, Executor executor)
    {
        return MoreFutures.addDisposableCallback(delegate(), futurecallback, executor);
    }

    public <X extends Throwable> FluentFuture<V> catching(Class<X> exceptionType, Function<? super X, ? extends V> function)
    {
        // The direct executor runs the function on the thread that completes the delegate, or on
        // the calling thread if the delegate is already done, so the function should be quick.
        return catching(exceptionType, function, MoreExecutors.directExecutor());
    }

    public <X extends Throwable> FluentFuture<V> catching(Class<X> exceptionType, Function<? super X, ? extends V> function, Executor executor)
    {
        // Only failures of exceptionType or its subclasses are replaced by the function's result.
        // Other failures, and successful values, pass through unchanged.
        return from(Futures.catching(delegate(), exceptionType, function, executor));
    }

    public <X extends Throwable> FluentFuture<V> catchingAsync(Class<X> exceptionType, AsyncFunction<? super X, ? extends V> asyncFunction)
    {
        return catchingAsync(exceptionType, asyncFunction, MoreExecutors.directExecutor());
    }

    public <X extends Throwable> FluentFuture<V> catchingAsync(Class<X> exceptionType, AsyncFunction<? super X, ? extends V> asyncFunction, Executor executor)
    {
        return from(Futures.catchingAsync(delegate(), exceptionType, asyncFunction, executor));
    }

    public <R> FluentFuture<R> compose(Function<FluentFuture<V>, FluentFuture<R>> function)
    {
        // This applies a whole-future transformer to this instance, so reusable chains can be
        // plugged in. A null transformer fails immediately with the message shown.
        return Objects.requireNonNull(function, "transformer can't be null").apply(this);
    }

    public <O> FluentFuture<O> transform(Function<? super V, ? extends O> function)
    {
        return transform(function, MoreExecutors.directExecutor());
    }

    public <O> FluentFuture<O> transform(Function<? super V, ? extends O> function, Executor executor)
    {
        return from(Futures.transform(delegate(), function, executor));
    }

    public <O> FluentFuture<O> transformAsync(AsyncFunction<? super V, ? extends O> asyncFunction)
    {
        return transformAsync(asyncFunction, MoreExecutors.directExecutor());
    }

    public <O> FluentFuture<O> transformAsync(AsyncFunction<? super V, ? extends O> asyncFunction, Executor executor)
    {
        // The resulting future completes only when the future returned by asyncFunction completes.
        return from(Futures.transformAsync(delegate(), asyncFunction, executor));
    }
}
