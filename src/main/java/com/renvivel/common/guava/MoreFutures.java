/*
 * Attaches FutureCallbacks to ListenableFutures and waits on futures without checked exceptions.
 * Any FinallyCallback passed in is wrapped in FinallyCallbackAdapter, so that its onFinish runs
 * after the success or failure handler. addDisposableCallback registers a DisposableCallback,
 * which keeps the real callback in an AtomicReference and forwards to it only while the reference
 * is non-null. Overloads without an executor use CallingThread.MAIN. The getUninterruptibly
 * methods unwrap ExecutionException and rethrow its cause through Unchecked.of.
 */
package com.renvivel.common.guava;

import com.renvivel.common.concurrent.CallingThread;
import com.renvivel.common.java7.Objects;
import com.renvivel.common.utility.Unchecked;
import com.renvivel.thirdparty.com.google.common.base.Preconditions;
import com.renvivel.thirdparty.com.google.common.util.concurrent.FutureCallback;
import com.renvivel.thirdparty.com.google.common.util.concurrent.Futures;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFuture;
import com.renvivel.thirdparty.com.google.common.util.concurrent.Uninterruptibles;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

public final class MoreFutures
{
    private static final class DisposableCallback<V> implements Disposable2, FutureCallback<V>
    {

        /**
         * The reference is read again on each notification, and a null value drops the
         * notification silently.
         */
        private final AtomicReference<FutureCallback<? super V>> callback;

        @Override
        public void onFailure(Throwable throwable)
        {
            // Reading the reference once into a local keeps the null check and the call on the
            // same value, even if the reference changes concurrently.
            FutureCallback futurecallback = callback.get();
            if (futurecallback != null)
            {
                futurecallback.onFailure(throwable);
            }
        }

        @Override
        public void onSuccess(V v)
        {
            FutureCallback futurecallback = callback.get();
            if (futurecallback != null)
            {
                futurecallback.onSuccess(v);
            }
        }

        DisposableCallback(FutureCallback<? super V> futurecallback)
        {
            Preconditions.checkNotNull(futurecallback, "callback can't be null");
            FutureCallback futurecallback1 = futurecallback;
            // This applies the same FinallyCallback wrapping as addCallback, so onFinish also runs
            // for disposable callbacks.
            if (futurecallback instanceof FinallyCallback)
            {
                futurecallback1 = MoreFutures.finallyCallback((FinallyCallback)futurecallback);
            }
            callback = new AtomicReference(futurecallback1);
        }
    }

    public static interface Disposable2
    {

        public static final Disposable2 NONE = new EmptyDisposable();

    }

    // Runs onFinish() after the wrapped callback's success or failure handler.
    private static final class FinallyCallbackAdapter<V> implements FutureCallback<V>
    {

        private final FinallyCallback<V> delegate;

        @Override
        public void onFailure(Throwable throwable)
        {
            try
            {
                delegate.onFailure(throwable);
            }
            finally
            {
                // onFinish runs even if onFailure throws. That exception still propagates
                // afterwards, unless onFinish throws and replaces it.
                delegate.onFinish();
            }
        }

        @Override
        public void onSuccess(V v)
        {
            try
            {
                delegate.onSuccess(v);
            }
            finally
            {
                delegate.onFinish();
            }
        }

        FinallyCallbackAdapter(FinallyCallback<V> finallycallback)
        {
            delegate = Objects.requireNonNull(finallycallback);
        }
    }


    public static <V> ListenableFuture<V> addCallback(ListenableFuture<V> listenablefuture, FutureCallback<? super V> futurecallback)
    {
        return addCallback(listenablefuture, futurecallback, CallingThread.MAIN);
    }

    public static <V> ListenableFuture<V> addCallback(ListenableFuture<V> listenablefuture, FutureCallback<? super V> futurecallback, Executor executor)
    {
        FutureCallback futurecallback1 = futurecallback;
        if (futurecallback instanceof FinallyCallback)
        {
            futurecallback1 = finallyCallback((FinallyCallback)futurecallback);
        }
        Futures.addCallback(listenablefuture, futurecallback1, executor);
        // The future passed in is returned unchanged, so the callback has no effect on its
        // outcome.
        return listenablefuture;
    }

    public static <V> Disposable2 addDisposableCallback(ListenableFuture<V> listenablefuture, FutureCallback<? super V> futurecallback)
    {
        return addDisposableCallback(listenablefuture, futurecallback, CallingThread.MAIN);
    }

    public static <V> Disposable2 addDisposableCallback(ListenableFuture<V> listenablefuture, FutureCallback<? super V> futurecallback, Executor executor)
    {
        DisposableCallback disposableCallback = new DisposableCallback<>(futurecallback);
        Futures.addCallback(listenablefuture, disposableCallback, executor);
        // The wrapper registered with the future is the same object returned as the Disposable2
        // handle.
        return disposableCallback;
    }

    public static <V> FutureCallback<V> finallyCallback(FinallyCallback<V> finallycallback)
    {
        return new FinallyCallbackAdapter<>(finallycallback);
    }

    public static <V> V getUninterruptibly(Future<V> future)
    {
        try
        {
            // This waits through interrupts, then restores the thread's interrupt flag. A
            // CancellationException is not caught and propagates as is.
            return Uninterruptibles.getUninterruptibly(future);
        }
        catch (ExecutionException e)
        {
            // The cause is thrown instead of the ExecutionException wrapper, so callers see the
            // task's own exception.
            throw Unchecked.of(e.getCause());
        }
    }

    public static <V> V getUninterruptibly(Future<V> future, long l, TimeUnit timeunit)
    {
        try
        {
            return Uninterruptibles.getUninterruptibly(future, l, timeunit);
        }
        catch (ExecutionException e)
        {
            throw Unchecked.of(e.getCause());
        }
        catch (TimeoutException e)
        {
            // TimeoutException has no cause to unwrap, so the exception itself is passed on.
            throw Unchecked.of(e);
        }
    }

    private MoreFutures()
    {
    }
}
