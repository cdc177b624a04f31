package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import com.renvivel.common.guava.DefaultFutureCallback;

import java.io.File;

class DownloadFinishCallback extends DefaultFutureCallback<File>
{
    final MakeupDownloader.MakeupDownloadHandle downloader;

    DownloadFinishCallback(final MakeupDownloader.MakeupDownloadHandle downloader)
    {
        this.downloader = downloader;
    }

    /**
     * Marks the handle's progress tracker finished once the callback reports completion.
     */
    @Override
    public void onFinish()
    {
        this.downloader.progressTracker.finish();
    }
}
