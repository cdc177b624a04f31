/*
 * Turns network requests into RxJava Singles that run on the NetworkTaskManager. Builder's
 * buildNetworkSingleWithResponseWrapper submits a task when a Single is subscribed and connects
 * the task's ListenableFuture to the Single's emitter. buildNetworkSingle adds a step that unwraps
 * the result. StringResponseBuilder builds a request with an identity body converter. It passes
 * that Single to the strategy together with the bypass data handler, so each answer comes from the
 * network and nothing is cached.
 */
package com.renvivel.perfectlib.ymk.utility.networkcache;

import com.renvivel.common.network.HttpRequestProvider;
import com.renvivel.common.network.RequestBuilder;
import com.renvivel.common.network.RequestTask;
import com.renvivel.common.network.ResponseConverter;
import com.renvivel.common.utility.HttpRequest;
import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.NetworkTaskManagerHolder;
import com.renvivel.thirdparty.com.google.common.util.concurrent.FutureCallback;
import com.renvivel.thirdparty.com.google.common.util.concurrent.Futures;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFuture;
import com.renvivel.thirdparty.com.google.common.util.concurrent.MoreExecutors;
import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.SingleEmitter;
import com.renvivel.thirdparty.io.reactivex.SingleOnSubscribe;

/**
 * Request builders that run RequestTasks on the SDK's NetworkTaskManager.
 */
public final class Factory {
    private Factory() {
    }

    public abstract static class Builder<T> extends RequestBuilder<T> {
        /**
         * The answer's result. Fails when there is none (a 304 answer): use
         * buildNetworkSingleWithResponseWrapper where 304 is expected.
         */
        protected final <R> Single<R> buildNetworkSingle(RequestTask.Builder<R> taskBuilder) {
            // RxJava's map can't emit null, so a missing result becomes an error instead. For
            // example, a 304 response with no result fails the Single with IllegalStateException,
            // and subscribers get onError.
            return buildNetworkSingleWithResponseWrapper(taskBuilder).map(response -> {
                if (response.getResult() == null) {
                    throw new IllegalStateException("No result in response. responseCode=" + response.getResponseCode());
                }
                return response.getResult();
            });
        }

        /**
         * Each subscription runs a new task, at this builder's priority. Disposing cancels a task
         * that has not run yet.
         */
        protected final <R> Single<RequestTask.Response<R>> buildNetworkSingleWithResponseWrapper(final RequestTask.Builder<R> taskBuilder) {
            return Single.create(new SingleOnSubscribe<RequestTask.Response<R>>() {
                @Override
                public void subscribe(final SingleEmitter<RequestTask.Response<R>> emitter) {
                    // setPriority changes the shared taskBuilder before each build, so every
                    // subscription gets a new task at the builder's current priority.
                    final ListenableFuture<RequestTask.Response<R>> future = NetworkTaskManagerHolder.get()
                            .requestFuture(taskBuilder.setPriority(priority).build());
                    // cancel(false) runs when the Single is disposed and doesn't interrupt a task
                    // that is already running.
                    emitter.setCancellable(() -> future.cancel(false));
                    // With the direct executor, the emitter is signalled on whichever thread
                    // completes the future.
                    Futures.addCallback(future, new FutureCallback<RequestTask.Response<R>>() {
                        @Override
                        public void onSuccess(RequestTask.Response<R> response) {
                            emitter.onSuccess(response);
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            // After dispose, cancelling the future makes it fail. tryOnError drops
                            // that error because the emitter is already disposed; onError would
                            // pass it to RxJava's global error handler.
                            emitter.tryOnError(error);
                        }
                    }, MoreExecutors.directExecutor());
                }
            });
        }
    }

    /**
     * Fetches a URL's body as a String.
     */
    public static final class StringResponseBuilder extends Builder<RequestTask.Response<String>> {
        private final String url;
        private final RequestTask.RequestMethod method;

        public StringResponseBuilder(String url, RequestTask.RequestMethod method) {
            this.url = url;
            this.method = method;
        }

        @Override
        public Single<RequestTask.Response<String>> build() {
            // Each call to the provider creates a new HttpRequest for the same url.
            final HttpRequestProvider provider = () -> new HttpRequest(url);
            // The body is handed on exactly as the server sent it.
            final ResponseConverter<String> converter = body -> body;
            // Because the bypass handler always reports a cache miss, the strategy uses the
            // network Single, and updateCache returns each response unchanged.
            return strategy.create(DataHandlers.bypass(),
                    buildNetworkSingleWithResponseWrapper(new RequestTask.Builder<>(provider, converter).setRequestMethod(method)));
        }
    }
}
