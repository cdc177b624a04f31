/*
 * Parses the server's JSON with Gson into a private holder whose field names match the JSON keys.
 * SystemData then exposes the three lists, putting an immutable empty list in place of any list
 * the JSON left out or set to null. Callers can therefore iterate without null checks, but
 * shouldn't add to a list they are given.
 */
package com.renvivel.perfectlib.ph.template;

import com.renvivel.common.gson.GsonHelper;
import com.renvivel.perfectlib.ph.template.idc.Effect;
import com.renvivel.perfectlib.ph.template.idc.Palette;
import com.renvivel.perfectlib.ph.template.idc.Pattern2;

import java.util.Collections;
import java.util.List;

/**
 * Reads the ID-system data the server answers (getIDSystemData).
 */
public final class IdSystemParser {

    private IdSystemParser() {
    }

    /**
     * The components of one answer, {@code {patterns[], palettes[], effects[]}}, each an object of
     * attr_* fields. A missing list reads as empty.
     */
    public static final class SystemData {

        private final List<Pattern2> patterns;
        private final List<Palette> palettes;
        private final List<Effect> effects;

        /**
         * @throws com.renvivel.thirdparty.com.google.gson.JsonParseException on malformed JSON.
         */
        public SystemData(final String json) {
            // Gson returns null when the input holds no JSON value, for example an empty string or
            // the literal null, and that case is rejected here.
            final Response response = GsonHelper.GSON.fromJson(json, Response.class);
            if (response == null) {
                throw new IllegalArgumentException("Empty ID system data");
            }
            // When the key is present, the list Gson built is kept as it is; only an absent key
            // falls back to the shared immutable empty list.
            this.patterns = response.patterns != null ? response.patterns : Collections.<Pattern2>emptyList();
            this.palettes = response.palettes != null ? response.palettes : Collections.<Palette>emptyList();
            this.effects = response.effects != null ? response.effects : Collections.<Effect>emptyList();
        }

        /**
         * Returns the held list itself, with no copy.
         */
        public List<Pattern2> getPatterns() {
            return patterns;
        }

        public List<Palette> getPalettes() {
            return palettes;
        }

        public List<Effect> getEffects() {
            return effects;
        }
    }

    /**
     * Gson matches the fields by name, so they must stay patterns, palettes and effects; other
     * keys in the answer are ignored.
     */
    private static final class Response {
        List<Pattern2> patterns;
        List<Palette> palettes;
        List<Effect> effects;
    }
}
