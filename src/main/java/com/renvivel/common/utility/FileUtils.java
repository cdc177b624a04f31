package com.renvivel.common.utility;

import com.renvivel.common.io.IO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File and folder helpers.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /**
     * Deletes a file, or a folder with everything under it. A missing or null file is ignored;
     * what can't be deleted stays.
     */
    public static void deleteRecursive(File file) {
        if (file == null) {
            return;
        }
        final File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /**
     * Copies a file to a file, or a folder's content into a folder, merging with what the target
     * folder already holds (files of the same name are replaced).
     */
    public static void copy(File src, File dst) throws IOException {
        if (src.isDirectory()) {
            if (!dst.isDirectory() && !dst.mkdirs()) {
                throw new IOException("Can't create folder " + dst);
            }
            final File[] children = src.listFiles();
            if (children == null) {
                throw new IOException("Can't list " + src);
            }
            for (File child : children) {
                copy(child, new File(dst, child.getName()));
            }
        } else {
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
                copyFile(in, out);
            }
        }
    }

    /**
     * Copies everything from input to output; the caller closes both.
     */
    public static void copyFile(InputStream input, OutputStream output) throws IOException {
        IO.copyStream(input, output, false);
    }

    /**
     * The total size in bytes of the files under a folder, or of a file; 0 when it doesn't exist.
     */
    public static long getDirSize(File file) {
        final File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getDirSize(child);
        }
        return size;
    }
}
