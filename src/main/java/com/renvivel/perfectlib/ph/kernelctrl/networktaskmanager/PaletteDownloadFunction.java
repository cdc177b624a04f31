/*
 * Fixes a priority and cancel handle at create time and forwards each emitted palette, with them,
 * to IdSystemDataLoader.fetchPaletteImages, returning its result unchanged.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import com.renvivel.common.network.NetworkTaskManager;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.perfectlib.ph.template.idc.Palette;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

/**
 * flatMap adapter for the loader's download concat: the images of each Palette.
 */
final class PaletteDownloadFunction implements Function {
    private final NetworkTaskManager.TaskPriority priority;
    private final DownloadTaskCancelable cancelable;

    @Override
    public Object apply(Object palette) throws Exception {
        // A non-Palette element fails with ClassCastException, since the raw Function type checks
        // nothing at compile time.
        return IdSystemDataLoader.fetchPaletteImages(priority, cancelable, (Palette) palette);
    }

    private PaletteDownloadFunction(final NetworkTaskManager.TaskPriority priority, final DownloadTaskCancelable cancelable) {
        this.priority = priority;
        this.cancelable = cancelable;
    }

    /**
     * The private constructor leaves this as the only way to build one; both values are kept by
     * reference.
     */
    public static Function create(final NetworkTaskManager.TaskPriority taskPriority, final DownloadTaskCancelable downloadTaskCancelable) {
        return new PaletteDownloadFunction(taskPriority, downloadTaskCancelable);
    }
}
