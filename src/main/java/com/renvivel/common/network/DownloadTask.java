/*
 * Streams an HTTP response body into a file on a NetworkTaskManager thread. execute sets the
 * thread's Android priority for the transfer, runs download, restores the priority, and on success
 * tells the monitor before returning the file as the task's result. download requires a 200
 * response, copies in 16 KiB chunks while checking for cancellation, and feeds progress to
 * setProgress, which calls the callbacks at whole-percent steps on the downloading thread.
 */
package com.renvivel.common.network;

import android.os.Process;

import com.renvivel.common.utility.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads one URI into one file. Run it through NetworkTaskManager.downloadFuture; cancel(boolean)
 * stops it before or during the transfer, and a partial file is deleted.
 */
public final class DownloadTask extends NetworkTask<File> {
    private static final String TAG = "DownloadTask";
    /**
     * Applies separately to connecting and to each read wait, so a slow but live transfer can run
     * longer than 30 seconds.
     */
    private static final int TIMEOUT_MILLIS = 30_000;

    /**
     * What a download is for; see DownloadKey.
     */
    public interface Key {
    }

    private final URI uri;
    private final File file;
    private final int threadPriority;
    private final Key key;
    private final DownloadStateMonitor monitor;
    private final List<ProgressCallback> progressCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Volatile because the download thread writes it and getProgress reads it from any thread.
     */
    private volatile double progress;

    private DownloadTask(Builder builder) {
        super(builder.priority);
        uri = builder.uri;
        file = builder.file;
        threadPriority = builder.threadPriority;
        key = builder.key;
        monitor = builder.monitor;
    }

    public void addProgressCallback(ProgressCallback callback) {
        progressCallbacks.add(callback);
    }

    /**
     * Stops the download, or keeps it from starting; its future is then cancelled.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        return getFuture().cancel(mayInterruptIfRunning);
    }

    /**
     * From 0.0 to 1.0; stays 0.0 while the server gives no content length.
     */
    public double getProgress() {
        return progress;
    }

    @Override
    File execute() throws Exception {
        // Saved so the pooled thread gets its own priority back; otherwise later tasks on that
        // thread would keep this download's priority.
        final int callerPriority = Process.getThreadPriority(Process.myTid());
        Process.setThreadPriority(threadPriority);
        try {
            download();
        } catch (Throwable e) {
            // Any failure, cancellation included, deletes the partial file before the error is
            // rethrown to fail the future.
            file.delete();
            throw e;
        } finally {
            Process.setThreadPriority(callerPriority);
        }
        // Reached only on success, after the priority is restored; a throwing monitor fails the
        // future although the file stays.
        monitor.onAvailable();
        return file;
    }

    private void download() throws IOException {
        Log.d(TAG, "[download] start. key=" + key + ", uri=" + uri + ", file=" + file);
        final HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try {
            final int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("Download failed. responseCode=" + responseCode + ", uri=" + uri);
            }
            // Is -1 when the server sends no length; the loop then skips progress until the final
            // setProgress(1.0).
            final long length = connection.getContentLengthLong();
            final File folder = file.getParentFile();
            if (folder != null) {
                // Result ignored: if the folder can't be made, opening the FileOutputStream fails
                // with an IOException.
                folder.mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                final byte[] buffer = new byte[16 * 1024];
                long done = 0;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    // Checked after each read, so a cancel takes effect at the next chunk; the
                    // exception makes execute delete the file.
                    if (isCancelled()) {
                        throw new CancellationException("Download cancelled. uri=" + uri);
                    }
                    out.write(buffer, 0, count);
                    done += count;
                    if (length > 0) {
                        // Example: 5,000,000 of 20,000,000 bytes gives 0.25.
                        setProgress((double) done / length);
                    }
                }
            }
            // Callbacks see 1.0 even when the length was unknown or differed from what arrived.
            setProgress(1.0);
            Log.d(TAG, "[download] end. key=" + key + ", uri=" + uri);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Callbacks hear of each whole percent, and of the end.
     */
    private void setProgress(double newProgress) {
        final double oldProgress = progress;
        progress = newProgress;
        // Example: 0.254 to 0.259 stays at percent 25 and notifies nobody, while 0.259 to 0.261
        // crosses into 26 and notifies; at or above 1.0 it always notifies, so the final call is
        // never swallowed.
        if (newProgress >= 1.0 || (int) (newProgress * 100) != (int) (oldProgress * 100)) {
            for (ProgressCallback callback : progressCallbacks) {
                callback.onProgressChange(newProgress);
            }
        }
    }

    @Override
    public String toString() {
        return "DownloadTask{key=" + key + ", uri=" + uri + ", priority=" + getPriority() + "}";
    }

    public static final class Builder {
        private final URI uri;
        private final File file;
        private NetworkTaskManager.TaskPriority priority = NetworkTaskManager.TaskPriority.NORMAL;
        private int threadPriority = Process.THREAD_PRIORITY_DEFAULT;
        private Key key = DownloadKey.NULL;
        private DownloadStateMonitor monitor = DownloadStateMonitor.NOP;

        public Builder(URI uri, File file) {
            this.uri = uri;
            this.file = file;
        }

        public Builder setPriority(NetworkTaskManager.TaskPriority priority) {
            this.priority = priority;
            return this;
        }

        /**
         * The android.os.Process priority of the thread while it downloads.
         */
        public Builder setThreadPriority(int threadPriority) {
            this.threadPriority = threadPriority;
            return this;
        }

        public Builder setKey(Key key) {
            this.key = key;
            return this;
        }

        public Builder setMonitor(DownloadStateMonitor monitor) {
            this.monitor = monitor;
            return this;
        }

        public DownloadTask build() {
            return new DownloadTask(this);
        }
    }
}
