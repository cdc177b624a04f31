package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import com.renvivel.common.network.DownloadReport;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

/**
 * Progress of a batch handle, whose items download one after another: a report belongs to the
 * first item not yet complete. The batch progress is the items' progress weighted by their sizes.
 */
final class BatchProgressConsumer implements Consumer<DownloadReport.ProgressReport> {
    private final MakeupDownloader.BatchMakeupDownloadHandle owner;

    BatchProgressConsumer(MakeupDownloader.BatchMakeupDownloadHandle owner) {
        this.owner = owner;
    }

    @Override
    public void accept(DownloadReport.ProgressReport report) {
        synchronized (owner.items) {
            for (MakeupDownloader.DownloadItem item : owner.items) {
                if (item.getProgress() < 1) {
                    item.setProgress(report.getValue());
                    break;
                }
            }
            long totalSize = 0;
            double doneSize = 0;
            for (MakeupDownloader.DownloadItem item : owner.items) {
                // An item of unknown size (0) weighs 1.
                final long size = Math.max(item.getSize(), 1);
                totalSize += size;
                doneSize += size * item.getProgress();
            }
            owner.progress = doneSize / totalSize;
        }
    }
}
