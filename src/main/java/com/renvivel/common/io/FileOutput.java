package com.renvivel.common.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;

/**
 * An output stream to a file that appears only when committed: bytes go to a temporary file beside
 * the target, commit() moves it into place, and close() without a commit deletes it, leaving
 * any existing target untouched.
 */
public final class FileOutput extends FilterOutputStream {
    private final File target;
    private final File temp;
    private boolean committed;
    private boolean closed;

    public FileOutput(File target) throws IOException {
        this(target, createTemp(target));
    }

    private FileOutput(File target, File temp) throws IOException {
        super(new FileOutputStream(temp));
        this.target = target;
        this.temp = temp;
    }

    /**
     * A new file beside the target, so that concurrent outputs to one target don't mix.
     */
    private static File createTemp(File target) throws IOException {
        final File parent = target.getAbsoluteFile().getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs() && !parent.isDirectory()) {
            throw new IOException("Can't create folder " + parent);
        }
        return File.createTempFile("." + target.getName() + "-", ".tmp", parent);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    /**
     * Flushes and closes the temporary file, then renames it over the target in one step.
     */
    public void commit() throws IOException {
        closeStream();
        if (!temp.renameTo(target)) {
            throw new IOException("Can't rename " + temp + " to " + target);
        }
        committed = true;
    }

    @Override
    public void close() throws IOException {
        try {
            closeStream();
        } finally {
            if (!committed) {
                temp.delete();
            }
        }
    }

    private void closeStream() throws IOException {
        if (!closed) {
            closed = true;
            super.close();
        }
    }
}
