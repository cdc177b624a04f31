/*
 * Binds a MakeupDownloadHandle and a forceDownload flag at creation and exposes
 * MakeupDownloadHandle.downloadTemplate as a Guava AsyncFunction from MakeupProcessResult to File.
 * Each processed template that reaches this step is passed after the handle and the flag, and the
 * resulting future of File becomes the step's output. The flag cannot change after creation, so
 * the other value needs a new instance from create.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import com.renvivel.perfectlib.ph.template.ContentVersion;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFuture;

import java.io.File;

final class TemplateDownloadWithFlagFunction implements com.renvivel.thirdparty.com.google.common.util.concurrent.AsyncFunction<ContentVersion.MakeupProcessResult, File>
{
    private final MakeupDownloader.MakeupDownloadHandle owner;
    private final boolean forceDownload;

    private TemplateDownloadWithFlagFunction(final MakeupDownloader.MakeupDownloadHandle owner, final boolean forceDownload)
    {
        this.owner = owner;
        this.forceDownload = forceDownload;
    }

    public static com.renvivel.thirdparty.com.google.common.util.concurrent.AsyncFunction<ContentVersion.MakeupProcessResult, File> create(final MakeupDownloader.MakeupDownloadHandle owner, final boolean forceDownload)
    {
        return new TemplateDownloadWithFlagFunction(owner, forceDownload);
    }

    @Override
    public ListenableFuture<File> apply(final ContentVersion.MakeupProcessResult listenableFuture) throws Exception
    {
        return MakeupDownloader.MakeupDownloadHandle.downloadTemplate(this.owner, this.forceDownload, listenableFuture);
    }
}
