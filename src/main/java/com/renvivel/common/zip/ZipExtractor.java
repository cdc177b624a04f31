package com.renvivel.common.zip;

import com.renvivel.common.io.FileOutput;
import com.renvivel.common.io.IO;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

/**
 * Extracts single entries of a zip archive to files.
 */
public final class ZipExtractor {
    private ZipExtractor() {
    }

    /**
     * Writes the entry to outputFile; the file appears only once the whole entry is written.
     *
     * @throws ZipEntryStream.EntryMissingException if the archive has no such entry
     */
    public static void extract(ZipFile zip, String entryName, File outputFile) throws IOException {
        final InputStream in = ZipEntryStream.open(zip, entryName, false);
        FileOutput out = null;
        try {
            out = new FileOutput(outputFile);
            IO.copyStream(in, out, false);
            out.commit();
        } finally {
            IO.closeNoThrow(in);
            if (out != null) {
                out.close();
            }
        }
    }
}
