package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;

/**
 * Rx adapter that turns the list of download reports of one batch into its files through
 * DownloadImageHelper.collectFiles.
 */
final class DownloadedFilesFunction implements Function {
    private final int requestId;

    @Override
    public Object apply(Object obj) throws Exception {
        return DownloadImageHelper.collectFiles(requestId, (List) obj);
    }

    private DownloadedFilesFunction(final int requestId) {
        this.requestId = requestId;
    }

    public static Function create(final int n) {
        return new DownloadedFilesFunction(n);
    }
}
