/*
 * Exposes MakeupDownloadHandle.downloadComponents as a Guava AsyncFunction, so it can run as one
 * asynchronous step in a future chain. Each MakeupProcessResult that reaches the step is passed,
 * together with the owner handle bound at creation, to downloadComponents, and its future of
 * Boolean becomes the step's result.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import com.renvivel.perfectlib.ph.template.ContentVersion;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFuture;

final class ComponentDownloadFunction implements com.renvivel.thirdparty.com.google.common.util.concurrent.AsyncFunction<ContentVersion.MakeupProcessResult, Boolean>
{
    private final MakeupDownloader.MakeupDownloadHandle owner;

    private ComponentDownloadFunction(final MakeupDownloader.MakeupDownloadHandle owner)
    {
        this.owner = owner;
    }

    /**
     * The constructor is private, so this factory is the only way to build one, and each call
     * returns a new instance bound to the given handle.
     */
    public static com.renvivel.thirdparty.com.google.common.util.concurrent.AsyncFunction<ContentVersion.MakeupProcessResult, Boolean> create(final MakeupDownloader.MakeupDownloadHandle owner)
    {
        return new ComponentDownloadFunction(owner);
    }

    @Override
    public ListenableFuture<Boolean> apply(final ContentVersion.MakeupProcessResult template) throws Exception
    {
        return MakeupDownloader.MakeupDownloadHandle.downloadComponents(this.owner, template);
    }
}
