package com.renvivel.common.network;

import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFuture;
import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

/**
 * A started download.
 */
public interface DownloadHandle {
    double getProgress();

    /**
     * @return false when the download had already ended
     */
    boolean cancel();

    /**
     * @param progressConsumer receives the progress reports from now on; may be null
     */
    ListenableFuture<DownloadReport.CompleteReport> toFuture(Consumer<DownloadReport.ProgressReport> progressConsumer);

    /**
     * As toFuture; disposing the Single leaves the download running.
     */
    Single<DownloadReport.CompleteReport> toSingle(Consumer<DownloadReport.ProgressReport> progressConsumer);
}
