/*
 * Binds a MakeupDownloadHandle and a forceDownload flag at creation and exposes
 * MakeupDownloadHandle.downloadMakeupEntity as a Guava AsyncFunction from MakeupEntity to File.
 * Both values are fixed for each instance, so a chain that needs the other flag value needs its
 * own instance from create. The parameter named listenableFuture is the entity itself, and it is
 * passed third, after the handle and the flag.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import com.renvivel.perfectlib.ph.database.ymk.makeup.MakeupEntity;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFuture;

import java.io.File;

final class MakeupDownloadWithFlagFunction implements com.renvivel.thirdparty.com.google.common.util.concurrent.AsyncFunction<MakeupEntity, File>
{
    private final MakeupDownloader.MakeupDownloadHandle owner;
    private final boolean forceDownload;

    private MakeupDownloadWithFlagFunction(final MakeupDownloader.MakeupDownloadHandle owner, final boolean forceDownload)
    {
        this.owner = owner;
        this.forceDownload = forceDownload;
    }

    public static com.renvivel.thirdparty.com.google.common.util.concurrent.AsyncFunction<MakeupEntity, File> create(final MakeupDownloader.MakeupDownloadHandle owner, final boolean forceDownload)
    {
        return new MakeupDownloadWithFlagFunction(owner, forceDownload);
    }

    @Override
    public ListenableFuture<File> apply(final MakeupEntity listenableFuture) throws Exception
    {
        return MakeupDownloader.MakeupDownloadHandle.downloadMakeupEntity(this.owner, this.forceDownload, listenableFuture);
    }
}
