/*
 * Builds a one-line text report of JVM heap, native heap and system memory in megabytes, and
 * checks whether the JVM heap still has room below its maximum.
 */
package com.renvivel.perfectlib.ymk.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.renvivel.perfectlib.ymk.Globals;

public final class MemoryStats {

  public static String describe() {
    final long maxJvmMemory = maxJvmMemory();
    return "JVM InUsed:" + formatMegabytes(usedJvmMemory()) + " MB" +
        "/JVM Max: " + formatMegabytes(maxJvmMemory) + "MB" +
        "/native allocated: " + formatMegabytes(Debug.getNativeHeapAllocatedSize()) + "MB" +
        "/native size:" + formatMegabytes(Debug.getNativeHeapSize()) + "MB" +
        "/native free size:" + formatMegabytes(Debug.getNativeHeapFreeSize()) + "MB" +
        "/" + describeSystemMemory();
  }

  private static String describeSystemMemory() {
    final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    // Uses the app's Globals instance as the Context for the activity service.
    final ActivityManager activityManager = (ActivityManager) Globals.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
    activityManager.getMemoryInfo(memoryInfo);

    return "memoryInfo availMem " + formatMegabytes(memoryInfo.availMem) + " MB" +
        "/memoryInfo totalMem " + formatMegabytes(memoryInfo.totalMem) + " MB" +
        "/memoryInfo threshold " + formatMegabytes(memoryInfo.threshold) + " MB" +
        "/memoryInfo lowMemory " + memoryInfo.lowMemory +
        "/";
  }

  // Formats a byte count as megabytes, truncated to two decimals
  private static String formatMegabytes(long bytes) {
    // Example: 1572864 bytes is 1.5 MB; times 100 is 150, and 150 / 100F yields "1.5".
    return String.valueOf((int) (toMegabytes(bytes) * 100) / 100F);
  }

  private static float toMegabytes(long bytes) {
    // Divides by 1024 squared, so 1048576 bytes is 1 MB.
    return (float) (bytes / Math.pow(1024, 2));
  }

  private static long usedJvmMemory() {
    return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
  }

  private static long maxJvmMemory() {
    return Runtime.getRuntime().maxMemory();
  }

  private static long freeJvmMemory() {
    // Counts heap the runtime may still grow into, not only free space in the current heap.
    return maxJvmMemory() - usedJvmMemory();
  }

  public static boolean isFreeMemoryBelow(double megabytes) {
    // Compares in megabytes, so the argument is a megabyte count.
    return toMegabytes(freeJvmMemory()) < megabytes;
  }
}
