package com.renvivel.perfectlib.ymk.utility;

import com.renvivel.common.concurrent.NamedThreadFactory;
import com.renvivel.common.downloader.UnzipHelper;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFuture;
import com.renvivel.thirdparty.io.reactivex.Scheduler;
import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class FileDownloader {
  private FileDownloader() {}

  /**
   * One thread means unzip work from both methods runs one job at a time, in submission order.
   */
  private static final Executor executor =
      Executors.newSingleThreadExecutor(NamedThreadFactory.withName("FileDownloader"));

  /**
   * This wraps the same executor, so Single-based and future-based unzips share that one thread.
   */
  private static final Scheduler scheduler = Schedulers.from(executor);

  /**
   * Wrap UnzipHelper, running on the downloader executor.
   */
  public static ListenableFuture<File> transformToUnzipFuture(
      ListenableFuture<File> listenable, File inputFile) {
    return UnzipHelper.transform(listenable, inputFile, executor);
  }

  /**
   * Create a single that unzips the file on the downloader thread.
   *
   * @param inputFile  zip file
   * @param targetFile target unzip folder
   * @return single emitting the target file
   */
  public static Single<File> toUnzipSingle(File inputFile, File targetFile) {
    // fromCallable defers the unzip until subscription. The Single then emits targetFile, or the
    // unzip's exception as an error.
    return Single.fromCallable(UnzipCallable.create(inputFile, targetFile)).subscribeOn(scheduler);
  }
}
