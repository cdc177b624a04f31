package com.renvivel.common.io;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * Stream and path helpers. Readers and writers are UTF-8.
 */
public final class IO {
    private static final int BUFFER_SIZE = 8192;

    private IO() {
    }

    /**
     * Appends the separator unless the path already ends with one, so a file name can be appended
     * directly: "a/b" and "a/b/" both give "a/b/".
     */
    public static String makeDirPrefix(String dir) {
        return dir.endsWith(File.separator) ? dir : dir + File.separator;
    }

    /**
     * Closes each non-null argument, ignoring any failure; every argument is tried.
     */
    public static void closeNoThrow(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Throwable ignored) {
                    // nothing to do
                }
            }
        }
    }

    /**
     * Copies everything from in to out, then flushes out. Both streams are closed afterwards,
     * even on failure, only when close is true.
     *
     * @return the number of bytes copied
     */
    public static long copyStream(InputStream in, OutputStream out, boolean close) throws IOException {
        try {
            final byte[] buffer = new byte[BUFFER_SIZE];
            long total = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                total += read;
            }
            out.flush();
            return total;
        } finally {
            if (close) {
                closeNoThrow(in, out);
            }
        }
    }

    public static InputStreamReader newReader(InputStream in) {
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }

    public static OutputStreamWriter newWriter(OutputStream out) {
        return new OutputStreamWriter(out, StandardCharsets.UTF_8);
    }
}
