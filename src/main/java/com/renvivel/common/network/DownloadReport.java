/*
 * Wraps one value per report: ProgressReport carries a Double fraction and CompleteReport the
 * downloaded file, also exposed through getFile. Constructors are package-private, so only this
 * package creates reports.
 */
package com.renvivel.common.network;

import java.io.File;

/**
 * What a DownloadHandle reports: its progress while running, its file once complete.
 */
public abstract class DownloadReport<V> {
    private final V value;

    DownloadReport(V value) {
        this.value = value;
    }

    public V getValue() {
        return value;
    }

    public static final class ProgressReport extends DownloadReport<Double> {
        ProgressReport(double progress) {
            super(progress);
        }
    }

    public static final class CompleteReport extends DownloadReport<File> {
        CompleteReport(File file) {
            super(file);
        }

        public File getFile() {
            return getValue();
        }
    }
}
