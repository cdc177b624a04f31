/*
 * Turns the server's metadata for a batch into one download: apply keys the usable metadata by
 * guid, then walks the owner's items in order, building, starting and registering a handle for
 * each. The owner supplies the items, the shared settings, the cancelable and the progress
 * consumer.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import com.renvivel.common.network.DownloadHandle;
import com.renvivel.common.network.DownloadReport;
import com.renvivel.common.network.NetworkTaskManager;
import com.renvivel.perfectlib.exceptions.LookNotFoundException;
import com.renvivel.perfectlib.ph.database.ymk.makeup.MakeupEntity;
import com.renvivel.thirdparty.io.reactivex.Observable;
import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.SingleSource;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads the items of a batch handle, the look first, one after another, each as a single-zip
 * handle with the batch's settings. The batch completes with the look's report; any item failing
 * fails it.
 */
final class BatchDownloadFunction implements Function<List<MakeupEntity>, SingleSource<DownloadReport.CompleteReport>> {
    private final MakeupDownloader.BatchMakeupDownloadHandle owner;
    private final NetworkTaskManager taskManager;

    BatchDownloadFunction(MakeupDownloader.BatchMakeupDownloadHandle owner, NetworkTaskManager taskManager) {
        this.owner = owner;
        this.taskManager = taskManager;
    }

    @Override
    public SingleSource<DownloadReport.CompleteReport> apply(List<MakeupEntity> metadatas) {
        final Map<String, MakeupEntity> byGuid = new HashMap<>();
        for (MakeupEntity metadata : metadatas) {
            // A null element or a nonzero status code leaves the guid out, so that item later
            // fails as not found; with a duplicate guid the later entry wins.
            if (metadata != null && metadata.getStatusCode() == 0) {
                byGuid.put(metadata.getGuid(), metadata);
            }
        }
        // concatMapSingle maps the next item only after the previous Single succeeds, and the
        // first error ends the stream. toList keeps item order, so with the look first, get(0) is
        // its report; an empty items list makes get(0) throw and fails the result.
        return Observable.fromIterable(owner.items)
                .concatMapSingle(item -> {
                    final MakeupEntity metadata = byGuid.get(item.getGuid());
                    if (metadata == null) {
                        return Single.<DownloadReport.CompleteReport>error(new LookNotFoundException("Item \"" + item.getGuid() + "\" isn't on the server."));
                    }
                    // Runs before each handle is built, so if it throws, no further item starts.
                    owner.cancelable.throwIfCanceled();
                    final MakeupDownloader.MakeupDownloadHandle handle = new MakeupDownloader.MakeupDownloadHandle(
                            MakeupDownloader.MakeupDownloadBuilder.forMetadata(metadata)
                                    .setPriority(owner.priority)
                                    .setCacheStrategy(owner.cacheStrategy)
                                    .setImageSource(owner.imageSource)
                                    .setCancelable(owner.cancelable)
                                    .setFreshDownload(owner.hasName)
                                    .setKeepZip(owner.useCache)
                                    .setUnzip(owner.deleteOnFailure)
                                    .setSaveDatabase(owner.keepFiles));
                    handle.start(taskManager);
                    // Each started handle joins the batch's shared cancelable.
                    owner.cancelable.addDownloadHandles(Collections.<DownloadHandle>singletonList(handle));
                    // Every item reports progress to the owner's one consumer.
                    return handle.toSingle(owner.progressConsumer);
                })
                .toList()
                .map(reports -> reports.get(0));
    }
}
