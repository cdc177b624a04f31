package com.renvivel.common.zip;

import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Opens one entry of a zip archive as a stream.
 */
public final class ZipEntryStream {
    private ZipEntryStream() {
    }

    /**
     * Thrown when the archive has no entry of the requested name.
     */
    public static final class EntryMissingException extends FileNotFoundException {
        public EntryMissingException(String entryName) {
            super("No zip entry: " + entryName);
        }
    }

    /**
     * @param closeArchive whether closing the returned stream also closes the archive
     * @throws EntryMissingException if the archive has no such entry (the archive stays open)
     */
    public static InputStream open(final ZipFile zip, String entryName, boolean closeArchive) throws IOException {
        final ZipEntry entry = zip.getEntry(entryName);
        if (entry == null || entry.isDirectory()) {
            throw new EntryMissingException(entryName);
        }
        final InputStream in = zip.getInputStream(entry);
        if (!closeArchive) {
            return in;
        }
        return new FilterInputStream(in) {
            @Override
            public void close() throws IOException {
                try {
                    super.close();
                } finally {
                    zip.close();
                }
            }
        };
    }
}
