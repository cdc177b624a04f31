/*
 * A Runnable that holds one ProgressCallback and one DownloadReport.ProgressReport and, when run,
 * passes both to ApplyEffectUtility.access$34400. The report object is captured at creation, so
 * running it later uses that same object.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.DownloadReport;
import com.renvivel.common.network.ProgressCallback;

final class ApplyEffectUtilityProgressRunnable implements Runnable {
    private final ProgressCallback callback;
    private final DownloadReport.ProgressReport report;

    private ApplyEffectUtilityProgressRunnable(final ProgressCallback callback, final DownloadReport.ProgressReport report) {
        this.callback = callback;
        this.report = report;
    }

    public static Runnable create(final ProgressCallback callback, final DownloadReport.ProgressReport report) {
        return new ApplyEffectUtilityProgressRunnable(callback, report);
    }

    @Override
    public void run() {
        // run() declares no checked exception, so only unchecked exceptions from access$34400 can
        // escape here.
        ApplyEffectUtility.access$34400(callback, report);
    }
}
