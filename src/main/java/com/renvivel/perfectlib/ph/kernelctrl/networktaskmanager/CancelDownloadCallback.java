/*
 * Ties a ListenableFuture to a DownloadHandle so that the download is cancelled when the future
 * fails because it was cancelled. A failure for any other reason leaves the handle alone. Success
 * only passes the report to onComplete, whose body is empty.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import com.renvivel.common.network.DownloadHandle;
import com.renvivel.common.network.DownloadReport;
import com.renvivel.thirdparty.com.google.common.util.concurrent.FutureCallback;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFuture;

/* package */ final class CancelDownloadCallback implements FutureCallback<DownloadReport.CompleteReport>
{
    final ListenableFuture future;
    final DownloadHandle handle;

    /* package */ CancelDownloadCallback(ListenableFuture future, DownloadHandle handle)
    {
        this.future = future;
        this.handle = handle;
    }

    @Override
    public void onSuccess(DownloadReport.CompleteReport completeReport)
    {
        onComplete(completeReport);
    }

    @Override
    public void onFailure(Throwable t)
    {
        // isCancelled tells a cancellation apart from an ordinary error, and only a cancellation
        // reaches handle.cancel().
        if (future.isCancelled())
        {
            handle.cancel();
        }
    }

    public void onComplete(DownloadReport.CompleteReport completeReport){}
}
