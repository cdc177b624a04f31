/*
 * Builds a DownloadTask from settings collected on FileDownloader, wraps it in a
 * FileDownloadHandle and starts it on a NetworkTaskManager. The handle relays the task's progress
 * callbacks to its own consumers and links its future to the task's future, so the handle's
 * result, failure or cancellation follows the task.
 */
package com.renvivel.common.network;

import android.os.Process;

import java.io.File;
import java.net.URI;

public final class DownloadTaskHelper {
    private DownloadTaskHelper() {
    }

    /**
     * Downloads one URI into one file, as a DownloadHandle.
     */
    public static final class FileDownloader {
        /**
         * uri and destination have no defaults, and startDownload doesn't check them.
         */
        private URI uri;
        private File destination;
        private DownloadStateMonitor monitor = DownloadStateMonitor.NOP;
        private NetworkTaskManager.TaskPriority priority = NetworkTaskManager.TaskPriority.NORMAL;
        private int threadPriority = Process.THREAD_PRIORITY_DEFAULT;

        public FileDownloader setURI(URI uri) {
            this.uri = uri;
            return this;
        }

        public FileDownloader setDestination(File destination) {
            this.destination = destination;
            return this;
        }

        public FileDownloader setMonitor(DownloadStateMonitor monitor) {
            this.monitor = monitor;
            return this;
        }

        public FileDownloader setPriority(NetworkTaskManager.TaskPriority priority) {
            this.priority = priority;
            return this;
        }

        public FileDownloader setThreadPriority(int threadPriority) {
            this.threadPriority = threadPriority;
            return this;
        }

        /**
         * Queues the download on taskManager and returns its running handle.
         */
        public DownloadHandle startDownload(NetworkTaskManager taskManager) {
            // The key stays DownloadKey.NULL for both task and handle; the same destination goes
            // to the task as its file and to the handle as getFile.
            final FileDownloadHandle handle = new FileDownloadHandle(new DownloadTask.Builder(uri, destination)
                    .setPriority(priority)
                    .setThreadPriority(threadPriority)
                    .setMonitor(monitor)
                    .build(), destination);
            handle.start(taskManager);
            return handle;
        }
    }

    private static final class FileDownloadHandle extends BaseDownloadHandle {
        private final DownloadTask task;

        FileDownloadHandle(DownloadTask task, File destination) {
            super(DownloadKey.NULL, destination);
            this.task = task;
        }

        @Override
        public void start(NetworkTaskManager taskManager) {
            // Registered before the task is queued, so no progress step is missed; the callback
            // runs on the network thread.
            task.addProgressCallback(this::publishProgress);
            // Cancelling the handle's future cancels the task's future set into it.
            getFuture().setFuture(taskManager.downloadFuture(task));
        }

        @Override
        public double getProgress() {
            // Read straight from the task's volatile field rather than from the published reports.
            return task.getProgress();
        }
    }
}
