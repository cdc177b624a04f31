/*
 * Wraps the unzip of one file into a target folder as a Callable whose result is that folder; any
 * exception from UnzipHelper.unzip propagates out of call.
 */
package com.renvivel.perfectlib.ymk.utility;

import com.renvivel.common.downloader.UnzipHelper;

import java.io.File;
import java.util.concurrent.Callable;

final class UnzipCallable implements Callable {
  private final File sourceFile;
  private final File targetFile;

  private UnzipCallable(File sourceFile, File targetFile) {
    this.sourceFile = sourceFile;
    this.targetFile = targetFile;
  }

  public static Callable create(File sourceFile, File targetFile) {
    return new UnzipCallable(sourceFile, targetFile);
  }

  @Override
  public Object call() throws Exception {
    UnzipHelper.unzip(sourceFile, targetFile);
    // Returns the folder that was passed in, not anything the unzip produced.
    return targetFile;
  }
}
