package com.renvivel.common.utility;

import android.content.SharedPreferences;

/**
 * The preferences that the SDK's caches and handlers keep beside its databases.
 */
public final class DatabaseSharedPreferences {

    private DatabaseSharedPreferences() {
    }

    /**
     * The application's preferences of that name, opened on first use, so the holders may be
     * built in static initialisers before PfCommons.init.
     */
    public static SharedPreferences create(final String name) {
        return new BasicPreferences(name);
    }
}
