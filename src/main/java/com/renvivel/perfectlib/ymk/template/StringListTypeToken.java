package com.renvivel.perfectlib.ymk.template;

import com.renvivel.thirdparty.com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The type of a list of strings, as Gson reads and writes it.
 */
final class StringListTypeToken extends TypeToken<List<String>> {
}
