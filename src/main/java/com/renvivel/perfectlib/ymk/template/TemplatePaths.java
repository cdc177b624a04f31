package com.renvivel.perfectlib.ymk.template;

import android.text.TextUtils;

import com.renvivel.common.guava.predicate.StringPredicates;
import com.renvivel.thirdparty.com.google.common.collect.FluentIterable;
import com.renvivel.thirdparty.com.google.gson.Gson;
import com.renvivel.thirdparty.com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public final class TemplatePaths {
  private TemplatePaths() {}

  private final static Gson gson = new GsonBuilder().create();
  /**
   * Both serialization and parsing use this one list type, so the JSON shape stays a plain array
   * of strings.
   */
  private final static Type stringListType = new StringListTypeToken().getType();

  /**
   * Convert string list to json string, skipping empty entries.
   *
   * @param strings string list
   * @return json string
   */
  public static String toJsonString(List<String> strings) {
    // Empty entries are dropped before writing, so a later jsonStringToStringList never sees them.
    final List<String> filtered = FluentIterable.from(strings).filter(StringPredicates.notEmpty())
        .toList();
    return gson.toJson(filtered, stringListType);
  }

  /**
   * Convert a nullable string to a non-null JsonArray.
   *
   * @param src source string
   * @return JsonArray
   */
  public static JSONArray toJSONArray(String src) {
    final JSONArray ret = new JSONArray();
    // Null and "" both yield an empty array rather than an array holding one empty string.
    if (!TextUtils.isEmpty(src)) {
      ret.put(src);
    }
    return ret;
  }

  public static String optFirstElement(JSONArray array) {
    if (array == null)
      return "";

    // optString returns "" for a missing index, so an empty array also ends up returning "".
    final String result = array.optString(0);
    return !TextUtils.isEmpty(result) ? result : "";
  }

  /**
   * Convert to string list.
   *
   * @param jsonString json string
   * @return string list
   */
  public static List<String> jsonStringToStringList(String jsonString) {
    // Null or empty input returns an immutable empty list without calling Gson.
    if (TextUtils.isEmpty(jsonString))
      return Collections.emptyList();

    final List<String> list = gson.fromJson(jsonString, stringListType);
    // Gson can return null, e.g. for the literal JSON null, so that case maps to an empty list
    // too.
    if (list == null)
      return Collections.emptyList();
    else
      return FluentIterable.from(list).filter(StringPredicates.notEmpty()).toList();
  }

  /**
   * Convert a nullable JSONArray to non-null List<String>.
   *
   * @param jsonArray json array
   * @return string list
   */
  public static List<String> toStringList(JSONArray jsonArray) {
    if (jsonArray == null)
      return Collections.emptyList();

    List<String> list = new ArrayList<>();
    // The length is read once. Empty entries are skipped, so the result can be shorter than the
    // array.
    for (int i = 0, size = jsonArray.length(); i < size; ++i) {
      final String str = jsonArray.optString(i);
      if (!TextUtils.isEmpty(str))
        list.add(str);
    }

    return list;
  }
}
