/*
 * Deletes downloaded archive files once a future of File completes. On failure it always tries to
 * delete, and on success only when the owning handle's checkCache flag is set. The deletion covers
 * two targets: the File produced by the handle's currentTask future, if a task exists, and the
 * zipFile given at construction, if it is not null. Each target catches its own Throwable and only
 * logs it, so a failure on the first target does not stop the second and never reaches the caller.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import com.renvivel.common.guava.DefaultFutureCallback;
import com.renvivel.common.utility.FileUtils;
import com.renvivel.common.utility.Log;

import java.io.File;

class DeleteZipFileCallback extends DefaultFutureCallback<File>
{
    final MakeupDownloader.MakeupDownloadHandle downloader;
    final File zipFile;

    DeleteZipFileCallback(final MakeupDownloader.MakeupDownloadHandle downloader, final File zipFile)
    {
        this.downloader = downloader;
        this.zipFile = zipFile;
    }

    @Override
    public void onSuccess(final File result)
    {
        cleanupOnSuccess(result);
    }

    public void cleanupOnSuccess(final File template)
    {
        if(this.downloader.checkCache)
        {
            deleteZipFiles();
        }
    }

    @Override
    public void onFailure(final Throwable t)
    {
        deleteZipFiles();
    }

    private void deleteZipFiles()
    {
        if (this.downloader.currentTask != null)
        {
            try
            {
                // get() blocks until the current task's future finishes; an exception from get, or
                // a failed cast to File, falls into the catch below.
                FileUtils.deleteRecursive((File) this.downloader.currentTask.getFuture().get());
            }
            catch (Throwable throwable)
            {
                Log.d("DownloadMakeupHandle", "delete zip file failed", throwable);
            }
        }

        if (this.zipFile != null)
        {
            try
            {
                FileUtils.deleteRecursive(this.zipFile);
            }
            catch (Throwable throwable)
            {
                Log.d("DownloadMakeupHandle", "delete zip file failed", throwable);
            }
        }
    }
}
