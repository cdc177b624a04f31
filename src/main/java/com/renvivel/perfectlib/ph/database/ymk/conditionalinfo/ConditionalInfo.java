/*
 * Holds one ConditionalInfo row as its guid and raw JSON text, built only through Builder.
 * getContent parses the JSON with GsonHelper.GSON on first use and caches the result, so repeated
 * calls share one parsed Content.
 */
package com.renvivel.perfectlib.ph.database.ymk.conditionalinfo;

import com.renvivel.common.gson.GsonHelper;
import com.renvivel.common.java7.Objects;
import com.renvivel.perfectlib.ph.database.ymk.sku.WcldTable;

import java.util.Collections;
import java.util.Map;

/**
 * Represents a row of the ConditionalInfo table; the info column holds JSON parsed into {@link Content}.
 */
public final class ConditionalInfo
{
    /**
     * Gson fills these fields from the JSON, and the initial empty maps remain when the JSON lacks
     * those keys.
     */
    public static final class ShadeFinderData
    {
        public final Map<String, WcldTable> shadeFinderV4ItemGuidWcldMapping = Collections.emptyMap();
        public final Map<String, float[]> shadeFinderV4ItemGuidLabMapping = Collections.emptyMap();

        ShadeFinderData()
        {
        }
    }

    public static final class Content
    {
        /**
         * Stays null when the JSON has no shadeFinder entry, so callers must check it before use.
         */
        public final ShadeFinderData shadeFinder = null;

        Content()
        {
        }
    }

    /**
     * Each setter rejects null, but build() does not check that both were called, so an unset guid
     * or info stays null in the result.
     */
    public static final class Builder
    {
        private String guid;
        private String info;

        private Builder()
        {
        }

        public Builder setGuid(String guid)
        {
            this.guid = Objects.requireNonNull(guid);
            return this;
        }

        public Builder setInfo(String info)
        {
            this.info = Objects.requireNonNull(info);
            return this;
        }

        public ConditionalInfo build()
        {
            return new ConditionalInfo(this);
        }
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public final String guid;
    public final String info;
    private Content parsed;

    private ConditionalInfo(Builder builder)
    {
        guid = builder.guid;
        info = builder.info;
    }

    /**
     * Synchronized so that concurrent first callers do not parse and assign in parallel. If info
     * is null or empty, Gson returns null, so this method returns null and tries the parse again
     * on every call.
     */
    public synchronized Content getContent()
    {
        if (parsed == null)
            parsed = GsonHelper.GSON.fromJson(info, Content.class);
        return parsed;
    }
}
