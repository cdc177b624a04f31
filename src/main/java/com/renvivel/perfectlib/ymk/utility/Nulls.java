/*
 * Replaces null strings, URIs, lists, sets and maps with empty ones, so callers can use the result
 * without null checks.
 */
package com.renvivel.perfectlib.ymk.utility;

import com.renvivel.common.utility.MoreCollections;
import com.renvivel.thirdparty.com.google.common.base.Strings;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Nulls {
  private Nulls() {}

  /**
   * One shared empty URI, returned for every null URI.
   */
  public static final URI EMPTY_URI = URI.create("");

  public static String toEmpty(String string) {
    return Strings.nullToEmpty(string);
  }

  public static URI toEmpty(URI uri) {
    // A non-null URI is returned as the same instance.
    return (uri == null) ? EMPTY_URI : uri;
  }

  public static <E> List<E> toEmpty(List<E> list) {
    return MoreCollections.nullToEmpty(list);
  }

  public static <E> Set<E> toEmpty(Set<E> set) {
    return MoreCollections.nullToEmpty(set);
  }

  public static <K, V> Map<K, V> toEmpty(Map<K, V> map) {
    return MoreCollections.nullToEmpty(map);
  }
}
