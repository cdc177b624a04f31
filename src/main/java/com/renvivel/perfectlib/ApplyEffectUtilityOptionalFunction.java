/*
 * A reactive Function that captures a text value, a progress callback, an image source, a download
 * cancelable and an Optional. It combines them with each incoming Optional in
 * ApplyEffectUtility.access$23200. All five captured values are fixed for the life of the
 * instance, so every item passing through one chain sees the same callback and cancelable.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.ProgressCallback;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.thirdparty.com.google.common.base.Optional;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class ApplyEffectUtilityOptionalFunction implements Function {
    private final String text;
    private final ProgressCallback callback;
    private final Configuration.ImageSource source;
    private final DownloadTaskCancelable cancelable;
    /**
     * This captured Optional is passed to access$23200 ahead of the per-item Optional received in
     * apply. Both have the same type, so swapping them would still compile; keep the order.
     */
    private final Optional optional;

    private ApplyEffectUtilityOptionalFunction(final String text, final ProgressCallback callback,
                                               final Configuration.ImageSource source, final DownloadTaskCancelable cancelable,
                                               final Optional optional) {
        this.text = text;
        this.callback = callback;
        this.source = source;
        this.cancelable = cancelable;
        this.optional = optional;
    }

    public static Function create(final String text, final ProgressCallback callback,
                                  final Configuration.ImageSource source, final DownloadTaskCancelable cancelable,
                                  final Optional optional) {
        return new ApplyEffectUtilityOptionalFunction(text, callback, source, cancelable, optional);
    }

    @Override
    public Object apply(final Object rawInput) throws Exception {
        // The incoming item is cast to Optional without a check, so any other type throws
        // ClassCastException here.
        return ApplyEffectUtility.access$23200(text, callback, source, cancelable, optional, (Optional) rawInput);
    }
}
