package com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.task;

import com.renvivel.thirdparty.com.google.gson.JsonArray;

import java.util.Collection;

/**
 * Writes a collection as the JSON array of strings the guid and id parameters carry: [a, b]
 * becomes ["a","b"].
 */
public final class ArrayStringUtility {

    private ArrayStringUtility() {
    }

    public static String toString(Collection<?> values) {
        final JsonArray array = new JsonArray();
        for (Object value : values) {
            array.add(String.valueOf(value));
        }
        return array.toString();
    }
}
