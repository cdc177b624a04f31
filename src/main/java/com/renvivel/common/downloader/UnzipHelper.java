package com.renvivel.common.downloader;

import com.renvivel.common.zip.ZipExtractor;
import com.renvivel.thirdparty.com.google.common.util.concurrent.AsyncFunction;
import com.renvivel.thirdparty.com.google.common.util.concurrent.Futures;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.concurrent.Executor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unzips downloaded archives into folders.
 */
public final class UnzipHelper {
    private UnzipHelper() {
    }

    /**
     * Extracts every entry of zipFile under targetFolder, keeping the entries' relative paths.
     * Files already in targetFolder stay unless an entry replaces them.
     *
     * @throws IOException if the archive can't be read, a file can't be written, or an entry's path
     *                     leads out of targetFolder
     */
    public static void unzip(File zipFile, File targetFolder) throws IOException {
        final String root = targetFolder.getCanonicalPath() + File.separator;
        try (ZipFile zip = new ZipFile(zipFile)) {
            final Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                final ZipEntry entry = entries.nextElement();
                final File output = new File(targetFolder, entry.getName());
                if (!output.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Zip entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!output.isDirectory() && !output.mkdirs()) {
                        throw new IOException("Can't create folder " + output);
                    }
                } else {
                    ZipExtractor.extract(zip, entry.getName(), output);
                }
            }
        }
    }

    /**
     * When zipFileFuture succeeds, unzips its file into targetFolder on executor; the returned
     * future then holds targetFolder, or the failure of either step.
     */
    public static ListenableFuture<File> transform(ListenableFuture<File> zipFileFuture, final File targetFolder, Executor executor) {
        return Futures.transformAsync(zipFileFuture, new AsyncFunction<File, File>() {
            @Override
            public ListenableFuture<File> apply(File zipFile) throws IOException {
                unzip(zipFile, targetFolder);
                return Futures.immediateFuture(targetFolder);
            }
        }, executor);
    }
}
