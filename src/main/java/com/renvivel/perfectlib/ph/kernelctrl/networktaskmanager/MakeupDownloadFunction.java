/*
 * Exposes MakeupDownloadHandle.saveMakeupEntity as a Guava AsyncFunction from MakeupEntity to
 * Boolean. Each entity that reaches this step is passed, with the owner handle bound at creation,
 * to saveMakeupEntity, and its future becomes the step's output. Unlike its sibling functions,
 * apply declares no checked exception.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import com.renvivel.perfectlib.ph.database.ymk.makeup.MakeupEntity;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFuture;

final class MakeupDownloadFunction implements com.renvivel.thirdparty.com.google.common.util.concurrent.AsyncFunction<MakeupEntity, Boolean>
{
    private final MakeupDownloader.MakeupDownloadHandle owner;

    private MakeupDownloadFunction(final MakeupDownloader.MakeupDownloadHandle owner)
    {
        this.owner = owner;
    }

    public static com.renvivel.thirdparty.com.google.common.util.concurrent.AsyncFunction<MakeupEntity, Boolean> create(final MakeupDownloader.MakeupDownloadHandle owner)
    {
        return new MakeupDownloadFunction(owner);
    }

    @Override
    public ListenableFuture<Boolean> apply(final MakeupEntity listenableFuture)
    {
        return MakeupDownloader.MakeupDownloadHandle.saveMakeupEntity(this.owner, listenableFuture);
    }
}
