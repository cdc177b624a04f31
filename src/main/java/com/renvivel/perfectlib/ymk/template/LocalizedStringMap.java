/*
 * A HashMap of strings where storing a null or empty value deletes the key instead, so every
 * stored value is non-empty.
 */
package com.renvivel.perfectlib.ymk.template;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * Map that removes the key instead of storing an empty value.
 */
class LocalizedStringMap extends HashMap<String, String> {
  final LocalizedString localized;

  LocalizedStringMap(LocalizedString localized) {
    this.localized = localized;
  }

  @Override
  public String put(String key, String value) {
    return putNonEmpty(key, value);
  }

  public String putNonEmpty(String key, String value) {
    // Returns the removed previous value, or null, matching the return contract of put.
    if (TextUtils.isEmpty(value))
      return remove(key);
    else
      return super.put(key, value);
  }
}
