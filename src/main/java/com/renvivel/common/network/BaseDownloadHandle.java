/*
 * Holds a download's key, destination and a settable future that subclasses complete from start;
 * callers watch it through toFuture or toSingle, which map the file into a CompleteReport.
 * Progress goes out through publishProgress to consumers that toFuture registers and removes again
 * once that caller's future ends. cancel() cancels the shared future for every caller, while a
 * caller cancelling its own toFuture result stops only its own view.
 */
package com.renvivel.common.network;

import com.renvivel.common.utility.Log;
import com.renvivel.thirdparty.com.google.common.util.concurrent.FutureCallback;
import com.renvivel.thirdparty.com.google.common.util.concurrent.Futures;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFuture;
import com.renvivel.thirdparty.com.google.common.util.concurrent.MoreExecutors;
import com.renvivel.thirdparty.com.google.common.util.concurrent.SettableFuture;
import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.SingleEmitter;
import com.renvivel.thirdparty.io.reactivex.SingleOnSubscribe;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A download handle whose result is the future of its file. Subclasses start the work in start and
 * complete getFuture(); cancel cancels that future, and with it a future set into it.
 */
public abstract class BaseDownloadHandle implements DownloadHandle {
    private final DownloadTask.Key key;
    private final File file;
    private final SettableFuture<File> future = SettableFuture.create();
    /**
     * Copy-on-write, so publishProgress can iterate while consumers are added and removed from
     * other threads.
     */
    private final List<Consumer<DownloadReport.ProgressReport>> progressConsumers = new CopyOnWriteArrayList<>();

    protected BaseDownloadHandle(DownloadTask.Key key, File file) {
        this.key = key;
        this.file = file;
    }

    public abstract void start(NetworkTaskManager taskManager);

    /**
     * The file or folder the download ends up in.
     */
    public File getFile() {
        return file;
    }

    protected final SettableFuture<File> getFuture() {
        return future;
    }

    public final boolean isCancelled() {
        return future.isCancelled();
    }

    @Override
    public boolean cancel() {
        // Returns false once the future is already done, per Guava's cancel contract.
        return future.cancel(true);
    }

    protected final void publishProgress(double progress) {
        final DownloadReport.ProgressReport report = new DownloadReport.ProgressReport(progress);
        for (Consumer<DownloadReport.ProgressReport> consumer : progressConsumers) {
            // A failing consumer is logged and skipped, so the others still get this report and
            // the exception never reaches the caller of publishProgress.
            try {
                consumer.accept(report);
            } catch (Throwable e) {
                Log.e("BaseDownloadHandle", "progress consumer failed. key=" + key, e);
            }
        }
    }

    /**
     * Cancelling the returned future leaves the download running: use cancel() for that.
     */
    @Override
    public ListenableFuture<DownloadReport.CompleteReport> toFuture(Consumer<DownloadReport.ProgressReport> progressConsumer) {
        if (progressConsumer != null) {
            progressConsumers.add(progressConsumer);
        }
        // transform maps the file to a CompleteReport on the completing thread, and
        // nonCancellationPropagating keeps cancel on the result from reaching future; a failure or
        // cancellation of future passes through as the result's failure.
        final ListenableFuture<DownloadReport.CompleteReport> result = Futures.nonCancellationPropagating(Futures.transform(future, DownloadReport.CompleteReport::new, MoreExecutors.directExecutor()));
        if (progressConsumer != null) {
            // Runs once result ends by success, failure or its own cancellation, so a consumer
            // isn't kept after its caller stops listening.
            result.addListener(() -> progressConsumers.remove(progressConsumer), MoreExecutors.directExecutor());
        }
        return result;
    }

    @Override
    public Single<DownloadReport.CompleteReport> toSingle(final Consumer<DownloadReport.ProgressReport> progressConsumer) {
        return Single.create(new SingleOnSubscribe<DownloadReport.CompleteReport>() {
            @Override
            public void subscribe(final SingleEmitter<DownloadReport.CompleteReport> emitter) {
                final ListenableFuture<DownloadReport.CompleteReport> result = toFuture(progressConsumer);
                // Disposing the Single cancels only the non-propagating result, which unregisters
                // the progress consumer but leaves the download running.
                emitter.setCancellable(() -> result.cancel(false));
                Futures.addCallback(result, new FutureCallback<DownloadReport.CompleteReport>() {
                    @Override
                    public void onSuccess(DownloadReport.CompleteReport report) {
                        emitter.onSuccess(report);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // tryOnError rather than onError, since the emitter may already be
                        // disposed, as after the CancellationException that disposal itself
                        // raises.
                        emitter.tryOnError(error);
                    }
                }, MoreExecutors.directExecutor());
            }
        });
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{key=" + key + ", file=" + file + "}";
    }
}
