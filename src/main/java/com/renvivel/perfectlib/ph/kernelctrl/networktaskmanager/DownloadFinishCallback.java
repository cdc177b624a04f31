package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import com.renvivel.common.guava.DefaultFutureCallback;

class DownloadFinishCallback extends DefaultFutureCallback<Object>
{
    final MakeupDownloader.MakeupDownloadHandle downloader;

    DownloadFinishCallback(final MakeupDownloader.MakeupDownloadHandle downloader)
    {
        this.downloader = downloader;
    }

    /**
     * Counts one inner file of the handle's progress tracker as done once its download ends.
     */
    @Override
    public void onFinish()
    {
        this.downloader.progressTracker.onInnerFileDownloaded();
    }
}
