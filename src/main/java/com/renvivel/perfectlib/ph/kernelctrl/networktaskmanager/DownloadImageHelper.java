/*
 * Downloads a batch of image URLs into uniquely named local files, and resolves an image URL to
 * either a remote address or a local file URI. downloadImages numbers each batch, runs one
 * download per DownloadItem through flatMapSingle, gathers the results with toList and maps that
 * list through DownloadedFilesFunction. downloadImage starts a single FileDownloader and
 * collectFiles turns the gathered reports into Files. resolveImageUri reads stored paths from the
 * DownloadImageDao table.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import android.net.Uri;
import android.text.TextUtils;

import com.renvivel.common.network.DownloadHandle;
import com.renvivel.common.network.DownloadReport;
import com.renvivel.common.network.DownloadTaskHelper;
import com.renvivel.common.network.NetworkTaskManager;
import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.Configuration;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.perfectlib.ph.YMKDatabase;
import com.renvivel.perfectlib.ph.database.ymk.downloadimage.DownloadImage;
import com.renvivel.perfectlib.ph.database.ymk.downloadimage.DownloadImageDao;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.DownloadFolderHelper;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.NetworkManager;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.download.DownloadStateMonitors;
import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.DownloadPriority;
import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.NetworkTaskManagerHolder;
import com.renvivel.thirdparty.com.google.common.collect.Lists;
import com.renvivel.thirdparty.io.reactivex.Observable;
import com.renvivel.thirdparty.io.reactivex.SingleSource;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadImageHelper {

    /**
     * Shared by all calls, so each batch gets its own number for the [#n] log prefix;
     * getAndIncrement keeps numbers distinct across threads until the int wraps.
     */
    private static final AtomicInteger requestCount = new AtomicInteger();

    public static Observable<List<File>> downloadImages(final Iterable<DownloadItem> iterable, final NetworkTaskManager.TaskPriority taskPriority, final DownloadTaskCancelable downloadTaskCancelable) {
        final int andIncrement = requestCount.getAndIncrement();
        // flatMapSingle subscribes to every item's Single at once, so the list order follows
        // completion rather than input order; one failing item errors the whole Observable, and an
        // empty iterable reaches the final map with an empty list.
        return Observable.fromIterable(iterable).flatMapSingle(DownloadImageFunction.create(downloadTaskCancelable, taskPriority, andIncrement)).toList().map(DownloadedFilesFunction.create(andIncrement)).toObservable();
    }

    static SingleSource downloadImage(DownloadTaskCancelable cancelable, NetworkTaskManager.TaskPriority priority, int requestId,
            DownloadItem item) throws Exception {
        // Checked before anything starts, so a canceled request throws here and never creates a
        // download handle.
        cancelable.throwIfCanceled();
        DownloadTaskHelper.FileDownloader downloader = new DownloadTaskHelper.FileDownloader()
                .setURI(NetworkManager.getHeDomainUri(item.url)).setMonitor(DownloadStateMonitors.DEFAULT)
                .setPriority(priority).setThreadPriority(DownloadPriority.getDownloadPriority());
        // A URL with no file name part gives an empty local path, so the destination becomes new
        // File("").
        String localPath = item.getLocalPath();
        downloader.setDestination(new File(localPath));
        DownloadHandle handle = downloader.startDownload(NetworkTaskManagerHolder.get());
        cancelable.addDisposables(Collections.singletonList(DownloadTaskCancelable.toDisposable(handle)));
        Log.d("DownloadImageHelper", "[#" + requestId + "] #getDownloadImageObservable(); DownloadHandle#startDownload()");
        return handle.toSingle(null);
    }

    static List collectFiles(int requestId, List reports) throws Exception {
        Log.d("DownloadImageHelper", "[#" + requestId + "] #getDownloadImageObservable(); done");
        // Lists.transform returns a lazy view, so the ReportFileFunction mapping runs on each
        // element access rather than once here.
        return Lists.transform(reports, ReportFileFunction.getInstance());
    }

    static File getFile(DownloadReport.CompleteReport report) {
        return report.getFile();
    }

    public static String resolveImageUri(final Configuration.ImageSource imageSource, final String fileURL) {
        String path = "";
        if (TextUtils.isEmpty(fileURL)) {
            return path;
        }
        if (imageSource == Configuration.ImageSource.URL) {
            path = NetworkManager.getHeDomainString(fileURL);
        } else {
            final List<DownloadImage> byUrl = DownloadImageDao.INSTANCE.getByUrl(YMKDatabase.getReadableDatabase(), fileURL);
            if (byUrl.isEmpty() || TextUtils.isEmpty(byUrl.get(0).getPath())) {
                return NetworkManager.getHeDomainString(fileURL);
            }
            final String path2 = byUrl.get(0).getPath();
            if (!TextUtils.isEmpty(path2)) {
                try {
                    return Uri.fromFile(new File(path2)).toString();
                } catch (Throwable t) {
                    // If building the file URI throws, the raw path without a scheme is returned
                    // instead.
                    Log.e("DownloadImageHelper", "append file scheme failed with path=" + path2, t);
                    path = path2;
                }
            } else {
                return path2;
            }
        }
        return path;
    }

    /**
     * Fixes its local file name at construction: the nanoTime taken then, an underscore, and the
     * URL's last path segment, so two items with the same name made at different times get
     * different files.
     */
    public static class DownloadItem {

        final String fileName;
        final String uniquePrefix;
        final String url;

        public DownloadItem(String url) {
            this.url = url;
            // File.getName keeps only the text after the last slash, so a URL ending in /img/b.png
            // gives b.png and any query string stays part of the name.
            this.fileName = new File(url).getName();
            this.uniquePrefix = String.valueOf(System.nanoTime());
        }

        public String getLocalPath() {
            if (TextUtils.isEmpty(this.fileName)) {
                return "";
            }
            // The image folder is created on every call and the mkdirs result is not checked; with
            // prefix 123 and name b.png the path ends in 123_b.png.
            final File file = new File(DownloadFolderHelper.getImagePath());
            file.mkdirs();
            return new File(file, this.uniquePrefix + "_" + this.fileName).getAbsolutePath();
        }

        public String getUrl() {
            return url;
        }
    }
}
