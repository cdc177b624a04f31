/*
 * Exposes MakeupDownloadHandle.wrapZipFile as a Guava AsyncFunction from File to File, so a
 * downloaded file is passed, together with the owner handle bound at creation, into wrapZipFile as
 * one asynchronous step.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFuture;

import java.io.File;

final class FileDownloadFunction implements com.renvivel.thirdparty.com.google.common.util.concurrent.AsyncFunction<File, File>
{
    private final MakeupDownloader.MakeupDownloadHandle owner;

    private FileDownloadFunction(final MakeupDownloader.MakeupDownloadHandle owner)
    {
        this.owner = owner;
    }

    public static com.renvivel.thirdparty.com.google.common.util.concurrent.AsyncFunction<File, File> create(final MakeupDownloader.MakeupDownloadHandle owner)
    {
        return new FileDownloadFunction(owner);
    }

    @Override
    public ListenableFuture<File> apply(final File listenableFuture) throws Exception
    {
        return MakeupDownloader.MakeupDownloadHandle.wrapZipFile(this.owner, listenableFuture);
    }
}
