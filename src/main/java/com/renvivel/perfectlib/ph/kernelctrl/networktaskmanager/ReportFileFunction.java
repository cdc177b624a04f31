/*
 * One shared instance maps each complete report to its file, so callers can transform collections
 * of reports with Guava without building new functions.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import com.renvivel.common.network.DownloadReport;
import com.renvivel.thirdparty.com.google.common.base.Function;

import java.io.File;

/**
 * Guava adapter that gives the file of a complete report through DownloadImageHelper.getFile.
 */
final class ReportFileFunction implements Function<DownloadReport.CompleteReport, File> {
    /**
     * Holds no state, so this one instance serves every call.
     */
    private static final ReportFileFunction instance = new ReportFileFunction();

    private ReportFileFunction() {
    }

    public static ReportFileFunction getInstance() {
        return instance;
    }

    @Override
    public File apply(DownloadReport.CompleteReport report) {
        return DownloadImageHelper.getFile(report);
    }
}
