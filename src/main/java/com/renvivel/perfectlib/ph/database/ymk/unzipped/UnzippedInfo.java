package com.renvivel.perfectlib.ph.database.ymk.unzipped;

import java.io.File;

/**
 * Where a downloaded zip was unpacked, and the size recorded for it.
 */
public final class UnzippedInfo {

    final File folder;
    final long size;

    public UnzippedInfo(final File folder, final long size) {
        this.folder = folder;
        this.size = size;
    }

    public String getPath() {
        return folder.getPath();
    }

    public long getSize() {
        return size;
    }
}
