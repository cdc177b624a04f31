/*
 * RxJava Function that receives a List and forwards it to the static
 * PhotoMakeupInternal.lambda$configure$9. The call also passes four values fixed by
 * lambdaFactory$: a PhotoMakeupInternal, an int, a DownloadCacheStrategy and a
 * DownloadTaskCancelable. Because they are captured once, every list that passes through shares
 * the same strategy and the same cancel handle.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$136 implements Function {
    private final PhotoMakeupInternal arg$1;
    /**
     * This int is passed to the target second. Its meaning is set by lambda$configure$9, not here.
     */
    private final int arg$2;
    private final DownloadCacheStrategy arg$3;
    /**
     * The same cancel object is passed on every apply, so all items handled by this function share
     * one cancel handle.
     */
    private final DownloadTaskCancelable arg$4;

    private PhotoMakeupInternal$$Lambda$136(PhotoMakeupInternal photoMakeupInternal, int i, DownloadCacheStrategy downloadCacheStrategy, DownloadTaskCancelable downloadTaskCancelable) {
        this.arg$1 = photoMakeupInternal;
        this.arg$2 = i;
        this.arg$3 = downloadCacheStrategy;
        this.arg$4 = downloadTaskCancelable;
    }

    public static Function lambdaFactory$(PhotoMakeupInternal photoMakeupInternal, int i, DownloadCacheStrategy downloadCacheStrategy, DownloadTaskCancelable downloadTaskCancelable) {
        return new PhotoMakeupInternal$$Lambda$136(photoMakeupInternal, i, downloadCacheStrategy, downloadTaskCancelable);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // The argument order is instance, int, strategy, cancelable, then list. It must match the
        // parameter order of lambda$configure$9.
        return PhotoMakeupInternal.lambda$configure$9(this.arg$1, this.arg$2, this.arg$3, this.arg$4, (List) obj);
    }
}
