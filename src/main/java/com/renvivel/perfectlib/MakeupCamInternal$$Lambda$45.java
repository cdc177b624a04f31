/*
 * RxJava consumer that receives a List and forwards it to MakeupCamInternal.access$51200 along
 * with eight values fixed at creation: a MakeupCamInternal, two ints, an EffectConfig, a
 * DownloadCacheStrategy, an ApplyCallback, a DownloadTaskCancelable and a ProgressCallback. No
 * value comes back, so any effect happens inside that call. Every list delivered to one instance
 * is handled with the same captured values.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.ProgressCallback;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

import java.util.List;

final class MakeupCamInternal$$Lambda$45 implements Consumer {
    private final MakeupCamInternal makeupCamInternal;
    private final int first;
    private final int second;
    private final EffectConfig effectConfig;
    private final DownloadCacheStrategy downloadCacheStrategy;
    private final VtoApplier.ApplyCallback applyCallback;
    private final DownloadTaskCancelable downloadTaskCancelable;
    private final ProgressCallback progressCallback;

    /**
     * Arguments are stored exactly as received, with no null check or copying.
     */
    private MakeupCamInternal$$Lambda$45(MakeupCamInternal makeupCamInternal, int first, int second, EffectConfig effectConfig, DownloadCacheStrategy downloadCacheStrategy, VtoApplier.ApplyCallback applyCallback, DownloadTaskCancelable downloadTaskCancelable, ProgressCallback progressCallback) {
        this.makeupCamInternal = makeupCamInternal;
        this.first = first;
        this.second = second;
        this.effectConfig = effectConfig;
        this.downloadCacheStrategy = downloadCacheStrategy;
        this.applyCallback = applyCallback;
        this.downloadTaskCancelable = downloadTaskCancelable;
        this.progressCallback = progressCallback;
    }

    public static Consumer create(MakeupCamInternal makeupCamInternal, int first, int second, EffectConfig effectConfig, DownloadCacheStrategy downloadCacheStrategy, VtoApplier.ApplyCallback applyCallback, DownloadTaskCancelable downloadTaskCancelable, ProgressCallback progressCallback) {
        return new MakeupCamInternal$$Lambda$45(makeupCamInternal, first, second, effectConfig, downloadCacheStrategy, applyCallback, downloadTaskCancelable, progressCallback);
    }

    @Override
    public void accept(Object obj) throws Exception {
        // The captured fields go first in their declared order and the emitted list goes last. The
        // two ints share a type, so their order is not checked by the compiler.
        MakeupCamInternal.access$51200(this.makeupCamInternal, this.first, this.second, this.effectConfig, this.downloadCacheStrategy, this.applyCallback, this.downloadTaskCancelable, this.progressCallback, (List) obj);
    }
}
