package com.renvivel.perfectlib.ymk.utility;

import com.renvivel.common.java7.Objects;
import com.renvivel.common.utility.Log;

import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MemoryInfoReader {
  private static final Object LOCK = new Object();
  /**
   * Stays null until a read succeeds. A failed read leaves it null, so the next call tries again.
   */
  private static Integer cachedMemTotal;

  /**
   * Gets the value of MemTotal from /proc/meminfo
   *
   * @return Integer representing the value of MemTotal, null if information is unavailable
   */
  public static Integer getTotalMemory() {
    // Concurrent first callers read the file once and then share the cached value.
    synchronized (LOCK) {
      if (cachedMemTotal == null) {
        try (RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r")) {
          /*
           * Only the first line is read and expected to hold MemTotal,
           * e.g. "MemTotal:         632508 kB".
           */
          String line = reader.readLine();
          Matcher m = Pattern.compile("^MemTotal:\\s+(\\d+)\\s+kB$").matcher(line);
          // The value is in kB. A first line of another form leaves the cache null. A missing line
          // or an out-of-range number throws, and that is caught below.
          if (m.find() && m.groupCount() >= 1) {
            cachedMemTotal = Integer.parseInt(Objects.requireNonNull(m.group(1)));
          }
        } catch (Exception e) {
          Log.e("DeviceInfoUtils", "Get MemTotal failed", e);
        }
      }
      return cachedMemTotal;
    }
  }
}
